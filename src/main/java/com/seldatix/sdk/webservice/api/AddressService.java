/*
 * Wraps the address endpoints of the web service behind four calls: list, save, update and delete.
 * Each call builds an anonymous ServiceBase subclass from a string-resource endpoint, an
 * access-token header and an HTTP method, hands it to ApiServiceUtils.callService, and returns
 * that call's boolean. Results come back through callback overrides, each of which runs the
 * ServiceBase behaviour first and then forwards to the caller's listener, if one was given. A
 * response counts as a success only when its "error" field is absent or JSON null; otherwise the
 * listener hears nothing.
 */
package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.delivery.TDeliveryAddress;
import com.seldatix.sdk.common.model.delivery.TDeliveryAddressTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressService {
	
	/**
	 * Held for the life of the object and passed to every ServiceBase and to callService, so each
	 * request uses this same context for its endpoint resource and token header.
	 */
	Context context;
	
	public AddressService(Context context) {
		this.context = context;
	}
	
	public boolean getAddressListAPI(final AddressListListeners listener) {
		ServiceBase serviceBase = new ServiceBase(context, 
				R.string.api_get_address, null, null, ServiceBase.getAccessTokenHeader(context),
				ServiceBase.ServerRequestMethod.GET) {
			
			@Override
			protected boolean onResponseReceived(String response,
					JSONObject jsonResponse) throws JResponseError {
				// The superclass runs first, and its result is returned unchanged whatever the
				// listener branch does. A JResponseError it throws escapes this method, because it
				// comes before the try.
				boolean retValue = super.onResponseReceived(response, jsonResponse);
				try{
					// JSONObject.isNull is true both for a missing "error" key and for an explicit
					// null, so either one leads to onSuccess.
					if(jsonResponse.isNull("error")) {
						if(listener != null){
							listener.onSuccess(new TDeliveryAddressTemplate(jsonResponse));
						}
					} else {
						// A non-null "error" is only logged, so the listener gets neither
						// onSuccess nor onFailure for this response.
						Log.e("ERROR ERROR");
					}
				} catch(Exception e) {
					// Every exception here is swallowed, including one thrown by the listener's
					// own onSuccess, so a parse failure never reaches onFailure.
					e.printStackTrace();
				}
				return retValue;
			}
			@Override
			protected void onError(Exception e) {
				super.onError(e);
				if(listener != null){
					listener.onFailure(e);
				}
			}
			@Override
			protected void onForceLogout(Exception e) {
				super.onForceLogout(e);
				if(listener != null){
					listener.onForceLogout(e);
				}
			}
			@Override
			protected void onForceUpdate(Exception e) {
				super.onForceUpdate(e);
				if(listener != null){
					// The listener interfaces have no force-update callback, so a forced update is
					// reported to the caller as an ordinary failure.
					listener.onFailure(e);
				}
			}
		};
		return ApiServiceUtils.callService(context, serviceBase);
	}
	
	public boolean hitSaveAddressAPI(JSONObject body, final SaveAddressListeners listener){
		ServiceBase serviceBase = new ServiceBase(
				context, R.string.api_save_address, null,
				body, ServiceBase.getAccessTokenHeader(context), ServiceBase.ServerRequestMethod.POST) {
			
			@Override
			protected boolean onResponseReceived(String response,
					JSONObject jsonResponse) throws JResponseError {	
				boolean retValue = super.onResponseReceived(response, jsonResponse);
				try {
					if(jsonResponse.isNull("error")){
						if(listener != null){
							Log.e("Address saved");
							// The address is read from the "data" object. If "data" is missing or
							// not an object, getJSONObject throws JSONException, which the catch
							// below turns into onFailure.
							listener.onSuccess(new TDeliveryAddress(jsonResponse.getJSONObject("data")));
						}
					} else {
						Log.e("ERROR ERROR");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Only JSONException is forwarded. Any other exception, including a runtime
					// error from the listener, is printed and dropped.
					if(listener != null && e instanceof JSONException){
						listener.onFailure(e);
					}
				}
				return retValue;
			}	
			
			@Override
			protected void onError(Exception e) {
				super.onError(e);
				if(listener != null){
					listener.onFailure(e);
				}
			}
			@Override
			protected void onForceLogout(Exception e) {
				super.onForceLogout(e);
				if(listener != null){
					listener.onForceLogout(e);
				}
			}
			@Override
			protected void onForceUpdate(Exception e) {
				super.onForceUpdate(e);
				if(listener != null){
					listener.onFailure(e);
				}
			}
		};
		return ApiServiceUtils.callService(context, serviceBase);
	}
	
	/**
	 * Built the same way as hitSaveAddressAPI, with the same resource id, body slot, method and
	 * callbacks.
	 */
	public boolean hitUpdateAddressAPI(JSONObject body, final SaveAddressListeners listener){
		ServiceBase serviceBase = new ServiceBase(
				context, R.string.api_save_address, null,
				body, ServiceBase.getAccessTokenHeader(context), ServiceBase.ServerRequestMethod.POST) {
			
			@Override
			protected boolean onResponseReceived(String response,
					JSONObject jsonResponse) throws JResponseError {	
				boolean retValue = super.onResponseReceived(response, jsonResponse);
				try {
					if(jsonResponse.isNull("error")){
						if(listener != null){
							Log.e("Address saved");
							listener.onSuccess(new TDeliveryAddress(jsonResponse.getJSONObject("data")));
						}
					} else {
						Log.e("ERROR ERROR");
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null && e instanceof JSONException){
						listener.onFailure(e);
					}
				}
				return retValue;
			}		
			
			@Override
			protected void onError(Exception e) {
				super.onError(e);
				if(listener != null){
					listener.onFailure(e);
				}
			}
			@Override
			protected void onForceLogout(Exception e) {
				super.onForceLogout(e);
				if(listener != null){
					listener.onForceLogout(e);
				}
			}
			@Override
			protected void onForceUpdate(Exception e) {
				super.onForceUpdate(e);
				if(listener != null){
					listener.onFailure(e);
				}
			}
		};
		return ApiServiceUtils.callService(context, serviceBase);
	}
	
	public boolean hitDeleteAddressAPI(JSONObject body, final DeleteAddressListeners listener){
		// Unlike save and update, the body goes in the third constructor argument and the fourth
		// is null.
		ServiceBase serviceBase = new ServiceBase(
				context, R.string.api_delete_address, body, null,
				ServiceBase.getAccessTokenHeader(context), ServiceBase.ServerRequestMethod.DELETE) {
			
			@Override
			protected boolean onResponseReceived(String response,
					JSONObject jsonResponse) throws JResponseError {	
				boolean retValue = super.onResponseReceived(response, jsonResponse);
				try {
					if(jsonResponse.isNull("error")){
						if(listener != null){
							Log.e("Address saved");
							// A successful delete is also parsed from "data" into a
							// TDeliveryAddress, so a reply without that object ends in onFailure,
							// not onSuccess.
							listener.onSuccess(new TDeliveryAddress(jsonResponse.getJSONObject("data")));
						}
					} else {
						Log.e("ERROR ERROR");
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null && e instanceof JSONException){
						listener.onFailure(e);
					}
				}
				return retValue;
			}
			
			@Override
			protected void onError(Exception e) {
				super.onError(e);
				if(listener != null){
					listener.onFailure(e);
				}
			}
			@Override
			protected void onForceLogout(Exception e) {
				super.onForceLogout(e);
				if(listener != null){
					listener.onForceLogout(e);
				}
			}
			@Override
			protected void onForceUpdate(Exception e) {
				super.onForceUpdate(e);
				if(listener != null){
					listener.onFailure(e);
				}
			}
		};
		return ApiServiceUtils.callService(context, serviceBase);
	}	


	/**
	 * onSuccess receives the whole response parsed as a template. onFailure covers transport
	 * errors and forced updates, while onForceLogout is kept apart so callers can clear their
	 * session.
	 */
	public interface AddressListListeners {
		public void onSuccess(TDeliveryAddressTemplate retValue);
	
		public void onFailure(Exception e);
	
		public void onForceLogout(Exception e);
	}
	
	public interface SaveAddressListeners {
		public void onSuccess(TDeliveryAddress retValue);
	
		public void onFailure(Exception e);
	
		public void onForceLogout(Exception e);
	}
	
	/**
	 * It has the same shape as SaveAddressListeners, and its success value is built from the
	 * response's "data" object.
	 */
	public interface DeleteAddressListeners {
		public void onSuccess(TDeliveryAddress retValue);
	
		public void onFailure(Exception e);
	
		public void onForceLogout(Exception e);
	}
}

/*
 * Sends four POST requests (autosearch, geocoder, place and eta) to paths under the
 * api_server_places string resource, each carrying the caller's JSON object and the access-token
 * header. Each method builds an anonymous ServiceBase, hands it to ApiServiceUtils.callService and
 * returns that call's boolean. The anonymous handler routes the outcome to a listener. A parsed
 * "data" object goes to onSuccess, while a JSONException from parsing, onError and onForceUpdate
 * all go to onFailure, and the onForceLogout hook goes to the listener's onForceLogout. The only
 * shared state is the Context kept from the constructor, used for resources, the token header and
 * the call itself.
 */
package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.kuwaitfinder.AEta;
import com.seldatix.sdk.common.model.kuwaitfinder.AMapTemplate;
import com.seldatix.sdk.common.model.kuwaitfinder.APlaceKF;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONException;
import org.json.JSONObject;

public class KuwaitFinderService
{
    
    /**
     * Context kept for the object's lifetime; every request reads its server address, access-token
     * header and service dispatch through it.
     */
    Context ctx;
    
    public KuwaitFinderService(Context ctx)
    {
        this.ctx = ctx;
    }
    
    /**
     * Passes data as the fourth ServiceBase argument, with the third left null, and returns
     * ApiServiceUtils.callService's result directly; the parsed response reaches the caller only
     * through listener.
     */
    public boolean autoSearchAPI(JSONObject data, final AutoSearchListeners listener)
    {
        // The URL is the api_server_places resource text with a fixed path appended, unlike the
        // other services here, which pass a string resource id to ServiceBase.
        return ApiServiceUtils.callService(ctx, new ServiceBase(ctx, ctx.getString(com.seldatix.sdk.R.string.api_server_places) + "/api/v1/admin/autosearch", null, data, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST)
        {
            
            @Override
            protected boolean onResponseReceived(String responseStr, JSONObject response) throws JResponseError
            {
                // The base class's handling runs first and its result is returned unchanged at the
                // end; if it throws JResponseError, none of the listener calls below run.
                boolean isAuth = super.onResponseReceived(responseStr, response);
                try
                {
                    // Like geocoder and place, this does not look at "error": any response whose
                    // "data" is an object is wrapped in AMapTemplate and passed on, while an
                    // absent, JSON-null or non-object "data" makes getJSONObject throw
                    // JSONException.
                    listener.onSuccess(new AMapTemplate(response.getJSONObject("data")));
                }
                catch (Exception e)
                {
                    // This catches a missing or non-object "data" and anything thrown by the
                    // listener's onSuccess. Only the first reaches the listener's onFailure.
                    e.printStackTrace();
                    if (listener != null && e instanceof JSONException)
                        listener.onFailure(e);
                }
                
                return isAuth;
            }
            
            @Override
            protected void onError(Exception ex)
            {
                // super runs before the listener, so the base class's own error handling is done
                // before the caller hears of it; the exception reaches onFailure unchanged.
                super.onError(ex);
                if (listener != null)
                    listener.onFailure(ex);
            }
            
            @Override
            protected void onForceLogout(Exception ex)
            {
                // This is the only outcome with its own listener callback; the exception is
                // forwarded as received.
                super.onForceLogout(ex);
                if (listener != null)
                    listener.onForceLogout(ex);
            }
            
            @Override
            protected void onForceUpdate(Exception ex)
            {
                // The listener has no separate update callback, so this case reaches onFailure and
                // can be told apart from onError only by the exception itself.
                super.onForceUpdate(ex);
                if (listener != null)
                    listener.onFailure(ex);
            }
        });
    }
    
    /**
     * Callbacks for autosearchAPI: onSuccess gets the AMapTemplate built from "data", and
     * onFailure covers onError, onForceUpdate and a JSONException while parsing.
     */
    public interface AutoSearchListeners
    {
        public void onSuccess(AMapTemplate data);
        
        public void onForceLogout(Exception ex);
        
        public void onFailure(Exception ex);
    }
    
    //....... geo coder api ................
    
    public boolean geoCoderAPI(JSONObject data, final GeoCoderListeners listener)
    {
        // Same request shape as autosearchAPI, posted to the geocoder path; the response's "data"
        // becomes an APlaceKF.
        return ApiServiceUtils.callService(ctx, new ServiceBase(ctx, ctx.getString(com.seldatix.sdk.R.string.api_server_places) + "/api/v1/admin/geocoder", null, data, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST)
        {
            
            @Override
            protected boolean onResponseReceived(String responseStr, JSONObject response) throws JResponseError
            {
                boolean isAuth = super.onResponseReceived(responseStr, response);
                try
                {
                    // The null check keeps a missing listener from raising NullPointerException,
                    // which the catch below would only print, since it forwards nothing but
                    // JSONException.
                    if (listener != null)
                        listener.onSuccess(new APlaceKF(response.getJSONObject("data")));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (listener != null && e instanceof JSONException)
                        listener.onFailure(e);
                }
                
                return isAuth;
            }
            
            @Override
            protected void onError(Exception ex)
            {
                super.onError(ex);
                if (listener != null)
                    listener.onFailure(ex);
            }
            
            @Override
            protected void onForceLogout(Exception ex)
            {
                super.onForceLogout(ex);
                if (listener != null)
                    listener.onForceLogout(ex);
            }
            
            @Override
            protected void onForceUpdate(Exception ex)
            {
                super.onForceUpdate(ex);
                if (listener != null)
                    listener.onFailure(ex);
            }
        });
    }
    
    /**
     * Callbacks for geoCoderAPI; the success type matches PlaceListeners, but the two interfaces
     * are separate, so a caller implements each on its own.
     */
    public interface GeoCoderListeners
    {
        public void onSuccess(APlaceKF data);
        
        public void onForceLogout(Exception ex);
        
        public void onFailure(Exception ex);
    }
    
    public boolean placeAPI(JSONObject data, final PlaceListeners listener)
    {
        // Differs from geoCoderAPI only in its path; both parse "data" into APlaceKF.
        return ApiServiceUtils.callService(ctx, new ServiceBase(ctx, ctx.getString(com.seldatix.sdk.R.string.api_server_places) + "/api/v1/admin/place", null, data, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST)
        {
            
            @Override
            protected boolean onResponseReceived(String responseStr, JSONObject response) throws JResponseError
            {
                boolean isAuth = super.onResponseReceived(responseStr, response);
                try
                {
                    if (listener != null)
                        listener.onSuccess(new APlaceKF(response.getJSONObject("data")));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (listener != null && e instanceof JSONException)
                        listener.onFailure(e);
                }
                
                return isAuth;
            }
            
            @Override
            protected void onError(Exception ex)
            {
                super.onError(ex);
                if (listener != null)
                    listener.onFailure(ex);
            }
            
            @Override
            protected void onForceLogout(Exception ex)
            {
                super.onForceLogout(ex);
                if (listener != null)
                    listener.onForceLogout(ex);
            }
            
            @Override
            protected void onForceUpdate(Exception ex)
            {
                super.onForceUpdate(ex);
                if (listener != null)
                    listener.onFailure(ex);
            }
        });
    }
    
    public interface PlaceListeners
    {
        public void onSuccess(APlaceKF data);
        
        public void onForceLogout(Exception ex);
        
        public void onFailure(Exception ex);
    }
    
    /**
     * Posts to the eta path; this is the only request in this class that checks the response's
     * "error" field before parsing.
     */
    public boolean etaAPI(JSONObject data, final ETAListeners listener)
    {
        return ApiServiceUtils.callService(ctx, new ServiceBase(ctx, ctx.getString(com.seldatix.sdk.R.string.api_server_places) + "/api/v1/admin/eta", null, data, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST)
        {
            
            @Override
            protected boolean onResponseReceived(String responseStr, JSONObject response) throws JResponseError
            {
                boolean isAuth = super.onResponseReceived(responseStr, response);
                try
                {
                    // isNull is true when "error" is missing or JSON null, so {"data":{...}} or
                    // {"error":null,"data":{...}} reach onSuccess, while {"error":{...}} is only
                    // logged and the listener gets no callback.
                    if (response.isNull("error"))
                    {
                        if (listener != null)
                            listener.onSuccess(new AEta(response.getJSONObject("data")));
                    }
                    else
                    {
                        Log.e("ERROR ERROR");
                    }
                    
                }
                catch (Exception e)
                {
                    // Parse failures are passed to onFailure; exceptions thrown by onSuccess stop
                    // here.
                    e.printStackTrace();
                    if (listener != null && e instanceof JSONException)
                        listener.onFailure(e);
                }
                
                return isAuth;
            }
            
            @Override
            protected void onError(Exception ex)
            {
                super.onError(ex);
                if (listener != null)
                    listener.onFailure(ex);
            }
            
            @Override
            protected void onForceLogout(Exception ex)
            {
                super.onForceLogout(ex);
                if (listener != null)
                    listener.onForceLogout(ex);
            }
            
            @Override
            protected void onForceUpdate(Exception ex)
            {
                super.onForceUpdate(ex);
                if (listener != null)
                    listener.onFailure(ex);
            }
        });
    }
    
    public interface ETAListeners
    {
        /**
         * Receives the AEta parsed from the response's "data" object.
         */
        public void onSuccess(AEta data);
        
        public void onSuccess();
        
        public void onForceLogout(Exception ex);
        
        public void onFailure(Exception ex);
    }
    
}

/*
 * Driver account and session calls: authentication, OTP resend and verify, profile fetch, logout,
 * updating a customer's destination and switching the online status. Every method builds an
 * anonymous ServiceBase for one endpoint string resource and hands it to
 * ApiServiceUtils.callService with the Context in ctx. All but driverAuthApi send the access-token
 * header from getAccessTokenHeader. The methods differ in whether they check the response's
 * "error" member, which part of the response they parse, and which exceptions reach onFailure, so
 * read each one before changing it.
 */
package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.model.ABasicMessageCode;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.driver.ADriver;
import com.seldatix.sdk.common.model.driver.ADriverOnlineSession;
import com.seldatix.sdk.common.model.user.AUserTemplate;
import com.seldatix.sdk.common.model.userauthentication.AUserAuthentication;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverService {


    /**
     * Package-private and set once in the constructor. Every request in this class passes it to
     * ServiceBase and callService, and most also pass it to getAccessTokenHeader.
     */
    Context ctx;
    public DriverService(Context ctx) {
        this.ctx = ctx;
    }

    //driver_listener_1
    public interface DriverAuthListeners{
        /**
         * Shared by driverAuthApi and resendOTP, which both parse "data" into AUserAuthentication.
         * This interface has no force-update callback.
         */
        void onSuccess(AUserAuthentication userAuthentication);
        void onFailure(Exception e);
        void onForceLogout(Exception e);
    }

    //driver_auth_api
    public boolean driverAuthApi(JSONObject json_params, DriverAuthListeners listener) {

        // A raw HashMap with no entries, passed in the slot where the other calls pass
        // getAccessTokenHeader(ctx). Authentication therefore goes out without the access-token
        // header.
        HashMap params = new HashMap<>();
        // POST with json_params as the request body and null in the parameter slot.
        ServiceBase resultReceiver = new ServiceBase(ctx, R.string.api_driver_auth, null
                ,json_params , params, ServiceBase.ServerRequestMethod.POST) {

            @Override
            protected boolean onResponseReceived(String rawString, JSONObject rawJson) throws JResponseError {
                // Base handling runs first. If it throws JResponseError, no listener method is
                // called from this override.
                boolean output = super.onResponseReceived(rawString, rawJson);

                try {
                    // isNull is true when "error" is absent or JSON null, and only then is "data"
                    // parsed.
                    if (rawJson.isNull("error")) {
                        if (listener != null) {
                            listener.onSuccess(new AUserAuthentication(rawJson.getJSONObject("data")));
                        }
                    } else {

                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    // Parse failures and exceptions thrown by onSuccess are printed; only a
                    // missing or non-object "data" is passed to onFailure.
                    e.printStackTrace();
                    if (listener != null && e instanceof JSONException){
                        listener.onFailure(e);
                    }
                }


                return output;
            }



            @Override
            protected void onError(Exception e) {
                super.onError(e);
                if (listener != null) {
                    listener.onFailure(e);
                }
            }

            @Override
            protected void onForceLogout(Exception e) {
                super.onForceLogout(e);
                if (listener != null){
                    listener.onForceLogout(e);
                }
            }

            @Override
            protected void onForceUpdate(Exception e) {
                super.onForceUpdate(e);
                if (listener != null){
                    listener.onFailure(e);
                }
            }
        };
        // The boolean from callService is returned directly. The outcome reaches the caller only
        // through the listener.
        return ApiServiceUtils.callService(ctx,resultReceiver);

    }

    //resend_otp_driver_api
    public boolean resendOTP(JSONObject json_body,DriverAuthListeners listener){

        // Same body layout and result type as driverAuthApi, but this request carries the
        // access-token header.
        ServiceBase resultReceiver = new ServiceBase(ctx,R.string.api_resend_otp_driver,null,
                json_body,ServiceBase.getAccessTokenHeader(ctx),ServiceBase.ServerRequestMethod.POST){
            @Override
            protected boolean onResponseReceived(String rawString, JSONObject rawJson) throws JResponseError {
                boolean result = super.onResponseReceived(rawString, rawJson);

                try{
                    if (rawJson.isNull("error")){
                        if (listener != null){
                            listener.onSuccess(new AUserAuthentication(rawJson.getJSONObject("data")));
                        }
                    }
                    else
                    {
                        Log.e("ERROR ERROR");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    // A missing or non-object "data" arrives here as JSONException and goes to
                    // onFailure. Anything else, including an exception thrown by onSuccess, is
                    // only printed.
                    if (listener != null && e instanceof JSONException){
                        listener.onFailure(e);
                    }
                }
                return result;
            }

            @Override
            protected void onError(Exception e) {
                super.onError(e);

                if (listener != null){
                    listener.onFailure(e);
                }
            }

            @Override
            protected void onForceLogout(Exception e) {
                super.onForceLogout(e);
                if (listener != null){
                    listener.onForceLogout(e);
                }
            }

            @Override
            protected void onForceUpdate(Exception e) {
                super.onForceUpdate(e);
                if (listener != null){
                    listener.onFailure(e);
                }
            }
        };

        return ApiServiceUtils.callService(ctx,resultReceiver);
    }

    //driver_listener_2
    public interface DriverListeners {
        /**
         * Used by verifyOTP and getDriver, both of which read the driver from data.user. Only
         * getDriver forwards to onForceUpdate.
         */
        void onSuccess(ADriver driver);
        void onFailure(Exception e);
        void onForceLogout(Exception e);
        void onForceUpdate(Exception e);
    }

    //verify_otp_driver_api
    public boolean verifyOTP(JSONObject json_params, DriverListeners listener){


       // POST with the caller's json_params as the body and the access-token header.
       ServiceBase resultReceiver = new ServiceBase(ctx, R.string.api_verify_otp_driver, null
                ,json_params, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
           @Override
           protected boolean onResponseReceived(String rawString, JSONObject rawJson) throws JResponseError {
               boolean output = super.onResponseReceived(rawString, rawJson);

               try {
                   if (rawJson.isNull("error")) {
                       if (listener != null) {
                           // The driver sits under data.user. If either level is missing,
                           // getJSONObject throws, the exception is printed, and onFailure
                           // fires.
                           listener.onSuccess(new ADriver(rawJson.getJSONObject("data").getJSONObject("user")));
                       }
                   } else {

                       Log.e("ERROR ERROR");
                   }
               } catch (Exception e) {
                   e.printStackTrace();
                   if (listener != null && e instanceof JSONException){
                       listener.onFailure(e);
                   }
               }
               return output;
           }

           @Override
           protected void onError(Exception e) {
               super.onError(e);
               if (listener != null) {
                   listener.onFailure(e);
               }
           }

           @Override
           protected void onForceLogout(Exception e) {
               super.onForceLogout(e);
               if (listener != null) {
                   listener.onForceLogout(e);
               }
           }

           @Override
           protected void onForceUpdate(Exception e) {
               super.onForceUpdate(e);
               if (listener != null) {
                   // Although DriverListeners declares onForceUpdate, this call reports a forced
                   // update as onFailure; getDriver below uses onForceUpdate instead.
                   listener.onFailure(e);
               }
           }
       };
        return ApiServiceUtils.callService(ctx, resultReceiver);

    }


    //driver_profile_api
    public boolean getDriver(DriverListeners listener) {
        // GET with neither a parameter object nor a body, so the access-token header is all the
        // request sends besides the endpoint.
        ServiceBase resultReceiver = new ServiceBase(ctx,R.string.api_driver,null,null,ServiceBase.getAccessTokenHeader(ctx),
                ServiceBase.ServerRequestMethod.GET) {

            @Override
            protected boolean onResponseReceived(String rawString, JSONObject rawJson) throws JResponseError {
                boolean output = super.onResponseReceived(rawString, rawJson);

                try {
                    if (rawJson.isNull("error")) {
                        if (listener != null) {
                            // Same data.user path as verifyOTP. If either level is missing or not
                            // an object, the JSONException goes to onFailure.
                            listener.onSuccess(new ADriver(rawJson.getJSONObject("data").getJSONObject("user")));
                        }
                    } else {

                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null && e instanceof JSONException){
                        listener.onFailure(e);
                    }
                }
                return output;
            }

            @Override
            protected void onError(Exception e) {
                super.onError(e);
                if (listener != null) {
                    listener.onFailure(e);
                }
            }

            @Override
            protected void onForceLogout(Exception e) {
                super.onForceLogout(e);
                if (listener != null) {
                    listener.onForceLogout(e);
                }
            }

            @Override
            protected void onForceUpdate(Exception e) {
                super.onForceUpdate(e);
                if (listener != null) {
                    // The only call in this file that forwards a forced update to the listener's
                    // own onForceUpdate.
                    listener.onForceUpdate(e);
                }
            }
        };
        return ApiServiceUtils.callService(ctx, resultReceiver);
    }

    //logout
    public interface LogoutListeners{
        void onSuccess(ABasicMessageCode logOut);
        void onFailure(Exception e);
        void onForceLogout(Exception e);
    }

    //logout_driver_api
    public boolean logoutAPi(LogoutListeners listener){

        // GET with no parameters or body, carrying only the access-token header.
        ServiceBase resultReceiver = new ServiceBase(ctx, R.string.api_logout_driver, null,null,
                ServiceBase.getAccessTokenHeader(ctx),ServiceBase.ServerRequestMethod.GET){

            @Override
            protected boolean onResponseReceived(String rawString, JSONObject rawJson) throws JResponseError {
                boolean result = super.onResponseReceived(rawString, rawJson);


                try {
                    if (rawJson.isNull("error")) {
                        if (listener != null) {
                            // The whole response becomes ABasicMessageCode, so no "data" member is
                            // read.
                            listener.onSuccess(new ABasicMessageCode(rawJson));
                        }
                    } else {

                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    // Every exception is only printed. The listener gets neither onSuccess nor
                    // onFailure, and the base result is still returned.
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onError(Exception e) {
                super.onError(e);

                if (listener != null){
                    listener.onFailure(e);
                }
            }

            @Override
            protected void onForceLogout(Exception e) {
                super.onForceLogout(e);
                if (listener != null){
                    listener.onForceLogout(e);
                }
            }

            @Override
            protected void onForceUpdate(Exception e) {
                super.onForceUpdate(e);

                if (listener != null){
                    listener.onFailure(e);
                }
            }
        };
      return ApiServiceUtils.callService(ctx, resultReceiver);
    }

    //Assign Booking Listener
    public interface DriverAssignBookingListeners{
        /**
         * Receives the booking parsed from the response of updateCustomerDestinationLocation.
         */
        void onSuccess(ABooking booking);
        void onFailure(Exception e);
        void onForceLogout(Exception e);
    }

    //update_customer_destination_api
    public boolean updateCustomerDestinationLocation(JSONObject json_data,DriverAssignBookingListeners listener){
        // POST with json_data as the body. The reply is parsed as an ABooking for
        // DriverAssignBookingListeners.
        ServiceBase resultReceiver = new ServiceBase(ctx,R.string.api_update_cust_dest_driver,null,json_data,
                ServiceBase.getAccessTokenHeader(ctx),ServiceBase.ServerRequestMethod.POST){
            @Override
            protected boolean onResponseReceived(String rawString, JSONObject rawJson) throws JResponseError {
                boolean result = super.onResponseReceived(rawString,rawJson);

                try {
                    // There is no "error" check: onSuccess is attempted on every response that
                    // gets past the base handling. It succeeds whenever "data" holds an object
                    // that ABooking accepts.
                    if (listener != null){
                        listener.onSuccess(new ABooking(rawJson.getJSONObject("data")));
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    if (listener != null){
                        // Every exception, not only JSONException, goes to onFailure. If onSuccess
                        // itself threw, the listener gets onFailure after its onSuccess had
                        // already started.
                        listener.onFailure(e);
                    }
                }

                return result;
            }

            @Override
            protected void onError(Exception e) {
                super.onError(e);

                if (listener != null){
                    listener.onFailure(e);
                }
            }

            @Override
            protected void onForceLogout(Exception e) {
                super.onForceLogout(e);
                if (listener != null){
                    listener.onForceLogout(e);
                }
            }

            @Override
            protected void onForceUpdate(Exception e) {
                super.onForceUpdate(e);
                if (listener != null){
                    listener.onFailure(e);
                }
            }
        };
        return ApiServiceUtils.callService(ctx,resultReceiver);
    }

    //driver_online_status_listener
    public interface  DriverOnlineStatusListeners{
        /**
         * Receives the ADriverOnlineSession parsed from the reply of updateOnlineStatus.
         */
        void onSuccess(ADriverOnlineSession driverOnlineSession);
        void onFailure(Exception e);
        void onForceLogout(Exception e);

    }

    /**
     * Same pattern as updateCustomerDestinationLocation: POST to the api_driver_update_job_status
     * resource with json_obj as the body and the token header.
     */
    public boolean updateOnlineStatus(JSONObject json_obj,DriverOnlineStatusListeners listener){
        ServiceBase resultReceiver = new ServiceBase(ctx,R.string.api_driver_update_job_status,null,json_obj,
                ServiceBase.getAccessTokenHeader(ctx),ServiceBase.ServerRequestMethod.POST){
            @Override
            protected boolean onResponseReceived(String rawString, JSONObject rawJson) throws JResponseError {
                boolean result = super.onResponseReceived(rawString,rawJson);

                try {
                    if (listener != null){
                        // As in updateCustomerDestinationLocation, the "error" member is not
                        // checked before parsing "data".
                        listener.onSuccess(new ADriverOnlineSession(rawJson.getJSONObject("data")));
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    if (listener != null){
                        // Any exception goes to onFailure, including one thrown from inside
                        // onSuccess.
                        listener.onFailure(e);
                    }
                }

                return result;
            }

            @Override
            protected void onError(Exception e) {
                super.onError(e);

                if (listener != null){
                    listener.onFailure(e);
                }
            }

            @Override
            protected void onForceLogout(Exception e) {
                super.onForceLogout(e);
                if (listener != null){
                    listener.onForceLogout(e);
                }
            }

            @Override
            protected void onForceUpdate(Exception e) {
                super.onForceUpdate(e);
                if (listener != null){
                    listener.onFailure(e);
                }
            }
        };
        // Returns callService's boolean; the session result arrives only through the listener.
        return ApiServiceUtils.callService(ctx,resultReceiver);

    }


    //driver template listener
    public  interface DriverTempLateListeners{
        /**
         * Callback shape for an AUserTemplate result, following the same three-method pattern as
         * the other listener interfaces in this class.
         */
        void onSuccess(AUserTemplate userTemplate);
        void onFailure(Exception e);
        void onForceLogout(Exception e);
    }
}

/*
 * Wraps four FDS endpoints: an area package list, package booking, paged booking history, and
 * kiosk accept or reject. Each public method builds a one-shot anonymous ServiceBase from an
 * endpoint string resource, an HTTP method, and the access-token header read from the stored
 * Context, then hands it to ApiServiceUtils.callService and returns that boolean. Replies pass
 * through onResponseReceived, which runs super first, turns the "data" object into a model for the
 * listener's onSuccess when "error" is null, and returns super's result. Transport errors, forced
 * logouts and forced updates reach the listener after the matching super call, and a forced update
 * arrives as onFailure. Every listener call is guarded, so a null listener is allowed.
 */
package com.seldatix.sdk.webservice.api.fds;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.booking.ABookingHistoryTemplate;
import com.seldatix.sdk.common.model.packages.APackageTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.api.BookingService;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONException;
import org.json.JSONObject;

public class FDSService {
    /**
     * Held for the life of the object and read on every call, both for the token header and for
     * callService.
     */
    Context ctx;

    public FDSService(Context ctx){
        this.ctx = ctx;
    }

    /**
     * Api to get Area vise package list.
     * The response of package will be received as APackageTemplate object.
     * @param areaId
     *          The areaId of the area.
     * @param listener
     *          the listener object to the call back component
     * @return
     *          the result of ApiServiceUtils.callService
     */
    public boolean getAreaPackageListAPI(int areaId, final AreaPackageListeners listener) {
        JSONObject data = new JSONObject();
        try { data.put("",areaId); }
        catch (Exception ignored) { ignored.printStackTrace(); }

        // A new anonymous ServiceBase is built per call, so the listener captured below belongs to
        // this request alone.
        ServiceBase serviceRequestListener = new ServiceBase(ctx, R.string.api_areapackage, null,null, ServiceBase.getAccessTokenHeader(ctx),
                ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String url,JSONObject responseJSON) throws JResponseError {
                // Super runs before any listener call, and its result is returned unchanged at the
                // end whichever branch below is taken.
                boolean parsed = super.onResponseReceived(url,responseJSON);
                try {
                    // isNull is true both when "error" is absent and when it holds JSON null; any
                    // other value is only logged, so the listener hears nothing from this method
                    // in that case.
                    if(responseJSON.isNull("error")){
                        if (listener!=null){
                            listener.onSuccess(new APackageTemplate(responseJSON.getJSONObject("data")));
                        }
                    }else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    // Parse failures are printed here; a missing "data" object is also reported to
                    // the listener through onFailure.
                    e.printStackTrace();
                    // Only JSONException gets through to the listener, so a RuntimeException
                    // thrown by the model constructor or by the listener's own onSuccess is
                    // printed and swallowed here.
                    if (listener!=null && e instanceof JSONException){
                        listener.onFailure(e);
                    }
                }
                return parsed;
            }

            @Override
            protected void onError(Exception e) {
                // In each of these three overrides super runs first and the listener is told
                // afterwards; the null check lets callers pass no listener.
                super.onError(e);
                if (listener!=null){
                    listener.onFailure(e);
                }
            }

            @Override
            protected void onForceLogout(Exception e) {
                super.onForceLogout(e);
                if (listener!=null) listener.onForceLogout(e);
            }

            @Override
            protected void onForceUpdate(Exception e) {
                // AreaPackageListeners has no update callback, so a forced update is reported to
                // the caller as an ordinary failure.
                super.onForceUpdate(e);
                if (listener!=null){
                    listener.onFailure(e);
                }
            }
        };
        // The listener callbacks come through the overrides above, not through this return value.
        return ApiServiceUtils.callService(ctx, serviceRequestListener);
    }

    /**
     * Api to book a FDS package
     * @param data
     *          The json object sent as request body.
     * @param listener
     *          callback component of booking
     */
    public boolean bookFDSAPI(JSONObject data , final BookingService.BookingReqListeners listener) {
        // Data goes in the fourth argument, the body slot shared by both POST calls, while the
        // third argument is null.
        ServiceBase serviceRequestListener = new ServiceBase(ctx, com.seldatix.sdk.R.string.api_book_fds, null,data, ServiceBase.getAccessTokenHeader(ctx),
                ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String url,JSONObject responseJSON) throws JResponseError {
                boolean parsed = super.onResponseReceived(url,responseJSON);
                try {
                    // Unlike the other calls, a non-null "error" is thrown as a JResponseError
                    // instead of only being logged.
                    if(!responseJSON.isNull("error")){
                        Log.e("ERROR ERROR");
                        throw new JResponseError(Utils.getMapFromJsonObject(AJSONObject.optJSONObject(responseJSON, "error")));
                    }else {
                        if (listener!=null){
                            // A "data" object without a "status" key counts as a failure, so
                            // {"data":{}} with no error throws here. The check runs only when a
                            // listener is set, so with a null listener the reply is not inspected
                            // at all.
                            if(responseJSON.getJSONObject("data").has("status")){
                                listener.onSuccess(new ABooking(responseJSON.getJSONObject("data")));
                            }else {
                                throw new JResponseError(Utils.getMapFromJsonObject(AJSONObject.optJSONObject(responseJSON, "error")));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every exception from the try block is replaced by a new JResponseError built
                    // from the "error" object and leaves this method. That covers the two thrown
                    // above, a JSONException when "data" is missing, and anything thrown by
                    // onSuccess. onFailure is never called from here.
                    throw new JResponseError(Utils.getMapFromJsonObject(AJSONObject.optJSONObject(responseJSON, "error")));
                }
                return parsed;
            }

            @Override
            protected void onError(Exception e) {
                super.onError(e);
                if (listener!=null){
                    listener.onFailure(e);
                }
            }

            @Override
            protected void onForceLogout(Exception e) {
                super.onForceLogout(e);
                if (listener!=null) listener.onForceLogout(e);
            }

            @Override
            protected void onForceUpdate(Exception e) {
                super.onForceUpdate(e);
                if (listener!=null){
                    listener.onFailure(e);
                }
            }
        };
        return ApiServiceUtils.callService(ctx, serviceRequestListener);
    }


    /**
     * Api to get list of FDS booking history.
     * The response will be received as ABookingHistoryTemplate object.
     * @param page
     *          The page no of the list.
     * @param listener
     *          the listener object to the call back component
     * @return
     *          the result of ApiServiceUtils.callService
     */
    public boolean getFDSHistoryAPI(int page, final BookingService.bookingHistoryListeners listener) {
        JSONObject jsonObject = new JSONObject();
        try { jsonObject.put("",page); }
        catch (Exception ignored) { ignored.printStackTrace(); }

        // The page object goes in the third argument with GET, the slot left null by the two POST
        // calls.
        ServiceBase serviceRequestListener = new ServiceBase(ctx, R.string.api_fds_history, jsonObject,null, ServiceBase.getAccessTokenHeader(ctx),
                ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String url,JSONObject responseJSON) throws JResponseError {
                boolean parsed = super.onResponseReceived(url,responseJSON);
                try {
                    if(responseJSON.isNull("error")){
                        if (listener!=null){
                            listener.onSuccess(new ABookingHistoryTemplate(responseJSON.getJSONObject("data")));
                        }
                    }else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The handling matches the package list: a reply with no "data" object reaches
                    // onFailure, while a non-null "error" is only logged.
                    if (listener!=null && e instanceof JSONException){
                        listener.onFailure(e);
                    }
                }
                return parsed;
            }

            @Override
            protected void onError(Exception e) {
                super.onError(e);
                if (listener!=null){
                    listener.onFailure(e);
                }
            }

            @Override
            protected void onForceLogout(Exception e) {
                super.onForceLogout(e);
                if (listener!=null) listener.onForceLogout(e);
            }

            @Override
            protected void onForceUpdate(Exception e) {
                super.onForceUpdate(e);
                if (listener!=null){
                    listener.onFailure(e);
                }
            }
        };
        return ApiServiceUtils.callService(ctx, serviceRequestListener);
    }



    /**
     * Api to Accept/Reject a kiosk FDS Booking.
     * On success the listener receives an ABooking object.
     *
     * @param data
     *          The json object sent as request body.
     * @param listener
     *          the listener object to the call back component
     * @return
     *          the result of ApiServiceUtils.callService
     */
    public boolean acceptKioskBookingRequestAPI(JSONObject data , final BookingService.AcceptRejectBookingListeners listener) {
        // Unlike bookFDSAPI there is no "status" check and nothing is rethrown, so any "data"
        // object is passed to ABooking as it is.
        ServiceBase serviceRequestListener = new ServiceBase(ctx, com.seldatix.sdk.R.string.api_accept_reject_booking_kiosk, null,data, ServiceBase.getAccessTokenHeader(ctx),
                ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String url,JSONObject responseJSON) throws JResponseError {
                boolean parsed = super.onResponseReceived(url,responseJSON);
                try {
                    if(responseJSON.isNull("error")){
                        if (listener!=null){
                            listener.onSuccess(new ABooking(responseJSON.getJSONObject("data")));
                        }
                    }else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    // A missing "data" object is printed here and passed to onFailure instead of
                    // being rethrown.
                    e.printStackTrace();
                    if (listener!=null && e instanceof JSONException){
                        listener.onFailure(e);
                    }
                }
                return parsed;
            }

            @Override
            protected void onError(Exception e) {
                super.onError(e);
                if (listener!=null){
                    listener.onFailure(e);
                }
            }

            @Override
            protected void onForceLogout(Exception e) {
                super.onForceLogout(e);
                if (listener!=null) listener.onForceLogout(e);
            }

            @Override
            protected void onForceUpdate(Exception e) {
                super.onForceUpdate(e);
                if (listener!=null){
                    listener.onFailure(e);
                }
            }
        };
        return ApiServiceUtils.callService(ctx, serviceRequestListener);
    }



    /**
     * These are the callbacks for getAreaPackageListAPI. onSuccess and onFailure cover responses
     * and errors, and forced logout is the only server-driven case that has its own method.
     */
    public interface AreaPackageListeners {
        /**
         * Will trigger in case of SUCCESS
         */
        void onSuccess(APackageTemplate responseData);
        /**
         * Will trigger in case of ERROR or ANY EXCEPTION
         */
        void onFailure(Exception exception);
        /**
         * Called after ServiceBase.onForceLogout has run, with the same exception.
         */
        void onForceLogout(Exception exception);
    }
}

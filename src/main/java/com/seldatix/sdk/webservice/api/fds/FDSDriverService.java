package com.seldatix.sdk.webservice.api.fds;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.model.ABasicMessageCode;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.booking.ABookingHistoryTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.webservice.api.BookingService;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Issues FDS calls for the driver side. Each method wraps one endpoint in a ServiceBase and
 * returns whatever ApiServiceUtils.callService reports for it. A null listener is allowed, since
 * every callback checks for it.
 */
public class FDSDriverService {
    Context ctx;

    public FDSDriverService(Context ctx){
        this.ctx = ctx;
    }

    /**
     * Api to get list of FDS booking history for Driver.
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

        // The page object goes in the slot before the body, and the body is null, which matches
        // this GET request.
        ServiceBase serviceRequestListener = new ServiceBase(ctx, R.string.api_fds_driver_history, jsonObject,null, ServiceBase.getAccessTokenHeader(ctx),
                ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String url,JSONObject responseJSON) throws JResponseError {
                // The base class handles the response first. Its result is returned unchanged, so
                // nothing the listener does below changes that value.
                boolean parsed = super.onResponseReceived(url,responseJSON);
                try {
                    // isNull is true for a missing key as well as a JSON null. So onSuccess runs
                    // only when the response carries no usable "error".
                    if(responseJSON.isNull("error")){
                        if (listener!=null){
                            listener.onSuccess(new ABookingHistoryTemplate(responseJSON.getJSONObject("data")));
                        }
                    }else {
                        // A response with "error" is only logged here. No listener method runs for
                        // it.
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    // A missing "data" object or a failure while building the template is
                    // printed here; a missing "data" object is also reported as onFailure.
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
                // A forced update reaches this listener as onFailure, after the base class has
                // handled it.
                super.onForceUpdate(e);
                if (listener!=null){
                    listener.onFailure(e);
                }
            }
        };
        return ApiServiceUtils.callService(ctx, serviceRequestListener);
    }



    /**
     * Api to cancel an FDS booking for Driver.
     * @param data
     *          The json object sent as request body.
     * @param listener
     *          the listener object to the call back component
     * @return
     *          the result of ApiServiceUtils.callService
     */
    public boolean cancelFDSBookingApi(JSONObject data, final BookingService.cancelBookingListeners listener) {
        // The caller's object is sent as the request body, and the slot before it is null.
        ServiceBase serviceRequestListener = new ServiceBase(ctx, R.string.api_fds_driver_cancel_booking, null,data, ServiceBase.getAccessTokenHeader(ctx),
                ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String url,JSONObject responseJSON) throws JResponseError {
                boolean parsed = super.onResponseReceived(url,responseJSON);
                try {
                    if(responseJSON.isNull("error")){
                        if (listener!=null){
                            // Built from the whole response rather than from its "data" object.
                            listener.onSuccess(new ABasicMessageCode(responseJSON));
                        }
                    }else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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

}

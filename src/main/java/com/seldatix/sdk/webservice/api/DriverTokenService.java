/*
 * Calls three authenticated token and kiosk endpoints, each built as an anonymous ServiceBase
 * subclass and dispatched through ApiServiceUtils.callService with the header from
 * ServiceBase.getAccessTokenHeader. Each response callback runs the base handling first. When the
 * JSON has no non-null "error", it wraps the "data" object in a model and hands that to the
 * caller's listener. Transport errors and forced updates both reach onFailure, while forced
 * logouts go to onForceLogout, and every listener call is skipped when the listener is null.
 */
package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.kiosk.AKioskListForTokenTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverTokenService {

    Context ctx;

    /**
     * Declares the same three callbacks with the same success type as KioskListeners; getTokenAPI
     * reports through this one.
     */
    public interface TokenListeners
    {
        void onSuccess(AKioskListForTokenTemplate aKioskListForTokenTemplate);
        void onFailure(Exception e);
        void onForceLogout(Exception e);
    }

    public interface KioskListeners
    {
        void onSuccess(AKioskListForTokenTemplate aKioskListForTokenTemplate);
        void onFailure(Exception e);
        void onForceLogout(Exception e);
    }

    public interface TokenScannerListeners
    {
        void onSuccess(ABooking aBookingTemplate);
        void onFailure(Exception e);
        void onForceLogout(Exception e);
    }

    public DriverTokenService(Context mContext) {
        this.ctx = mContext;
    }

    /**
     * Sends the partner profile id with GET and returns whatever ApiServiceUtils.callService
     * reports; results arrive later through the listener. If putting the id into the JSON fails,
     * the exception is printed and the request is still sent.
     */
    public boolean getKioskListForTokenAPI(int partnerProfileId, final KioskListeners listener) {

        JSONObject postData = new JSONObject();
        try {
            postData.put("", partnerProfileId);
        } catch (Exception e) {
            e.printStackTrace();
        }


        ServiceBase service = new ServiceBase(ctx, R.string.api_kiosk_list_for_token, postData, null, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String result, JSONObject json) throws JResponseError {
                // The base handling runs before the try, so a JResponseError from it leaves the
                // method before any listener call; otherwise its boolean is returned unchanged.
                boolean isLoginSuccess = super.onResponseReceived(result, json);

                try {

                    // isNull is true both when "error" is absent and when it holds JSON null, so
                    // {"error":null,"data":{...}} counts as a success.
                    if (json.isNull("error")) {

                        if (null!=listener)
                            listener.onSuccess(new AKioskListForTokenTemplate(json.getJSONObject("data")));


                    } else {

                        // For a non-null error only this log line is written, and the listener
                        // gets no callback for that response.
                        Log.e("ERROR ERROR");
                    }

                } catch (Exception e) {
                    // Parsing exceptions here, such as a missing "data" object, are printed and
                    // reported to the listener through onFailure.
                    e.printStackTrace();
                    // Only a JSONException reaches onFailure; any other exception, such as a
                    // NullPointerException from a null json, is printed and nothing else happens.
                    if (null!=listener && e instanceof JSONException)
                        listener.onFailure(e);

                }

                return isLoginSuccess;
            }

            @Override
            protected void onError(Exception ex) {
                super.onError(ex);
                if (null!=listener)
                    listener.onFailure(ex);
            }

            @Override
            protected void onForceLogout(Exception ex) {
                super.onForceLogout(ex);
                if (null!=listener)
                    listener.onForceLogout(ex);
            }

            // A forced update reaches the caller as an ordinary failure carrying the same
            // exception.
            protected void onForceUpdate(Exception ex) {
                super.onForceUpdate(ex);
                if (null!=listener)
                    listener.onFailure(ex);
            }
        };

        return ApiServiceUtils.callService(ctx, service);
    }

    /**
     * The caller's JSON goes in the argument after the one the kiosk list call fills, and the
     * (JSONObject) cast fixes the static type of the null before it.
     */
    public boolean getTokenAPI(JSONObject postData, final TokenListeners listener) {

        ServiceBase service = new ServiceBase(ctx, R.string.api_kiosk_get_token, (JSONObject) null, postData, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String result, JSONObject json) throws JResponseError {
                boolean isLoginSuccess = super.onResponseReceived(result, json);

                try {

                    if (json.isNull("error")) {

                        if (null!=listener)
                            listener.onSuccess(new AKioskListForTokenTemplate(json.getJSONObject("data")));


                    } else {

                        Log.e("ERROR ERROR");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (null!=listener && e instanceof JSONException)
                        listener.onFailure(e);

                }

                return isLoginSuccess;
            }

            @Override
            protected void onError(Exception ex) {
                super.onError(ex);
                if (null!=listener)
                    listener.onFailure(ex);
            }

            @Override
            protected void onForceLogout(Exception ex) {
                super.onForceLogout(ex);
                if (null!=listener)
                    listener.onForceLogout(ex);
            }

            protected void onForceUpdate(Exception ex) {
                super.onForceUpdate(ex);
                if (null!=listener)
                    listener.onFailure(ex);
            }
        };

        return ApiServiceUtils.callService(ctx, service);
    }

    public boolean getBookingFromTokenScannerAPI(JSONObject postData, final TokenScannerListeners listener) {

        ServiceBase service = new ServiceBase(ctx, R.string.api_book_ride_token_scanner, (JSONObject) null, postData, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String result, JSONObject json) throws JResponseError {
                boolean isLoginSuccess = super.onResponseReceived(result, json);

                try {

                    if (json.isNull("error")) {

                        // ABooking is built before onSuccess is called, so a JSONException while
                        // reading "data" skips onSuccess and goes to onFailure below.
                        if (null!=listener)
                            listener.onSuccess(new ABooking(json.getJSONObject("data")));


                    } else {

                        Log.e("ERROR ERROR");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (null!=listener && e instanceof JSONException)
                        listener.onFailure(e);

                }

                return isLoginSuccess;
            }

            @Override
            protected void onError(Exception ex) {
                super.onError(ex);
                if (null!=listener)
                    listener.onFailure(ex);
            }

            @Override
            protected void onForceLogout(Exception ex) {
                super.onForceLogout(ex);
                if (null!=listener)
                    listener.onForceLogout(ex);
            }

            protected void onForceUpdate(Exception ex) {
                super.onForceUpdate(ex);
                if (null!=listener)
                    listener.onFailure(ex);
            }
        };

        return ApiServiceUtils.callService(ctx, service);
    }
}

/*
 * Requests a driver's paged report and the driver's statistics from the server. Each method builds
 * an anonymous ServiceBase with an endpoint string resource, the access-token header and POST,
 * then passes it to ApiServiceUtils.callService with the Context kept from construction. When the
 * response's "error" is null or absent, its "data" object is parsed into a model and handed to the
 * listener. A JSONException from that step goes to onFailure, as do onError and onForceUpdate, and
 * onForceLogout is passed through unchanged.
 */
package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.driverstatstics.ADriverStatistics;
import com.seldatix.sdk.common.model.report.AReportTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverReportService {

    /**
     * Package-private, so other classes in this package can read or replace it. Both requests use
     * it for the header, the ServiceBase and callService.
     */
    Context context;

    public DriverReportService(Context ctx) {
        context = ctx;
    }




    public interface DriverReportListeners{
        /**
         * Receives the parsed report. The other two callbacks carry the exception from
         * ServiceBase, with onFailure also covering a forced update.
         */
        void onSuccess(AReportTemplate report);
        void onFailure(Exception e);
        void onForceLogout(Exception e);
    }

    /**
     * The page number and json_params travel separately: the page is wrapped in its own
     * JSONObject, and json_params is passed on unchanged.
     */
    public boolean getReportAPI(int page_number,JSONObject json_params,DriverReportListeners listener){

        // put with an int is declared to throw JSONException. A failure is only printed, and the
        // request still goes out.
        JSONObject json_body = new JSONObject(); try {
        json_body.put("", page_number);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The page object goes in the third ServiceBase slot, which GET calls in this package use
        // for query parameters. The caller's json_params goes in the fourth slot, where the other
        // POST calls put their body.
        ServiceBase resultReceiver = new ServiceBase(context,R.string.api_get_report_driver
                , json_body, json_params, ServiceBase.getAccessTokenHeader(context), ServiceBase.ServerRequestMethod.POST){
            @Override
            protected boolean onResponseReceived(String rawString, JSONObject rawJson) throws JResponseError {
                // Base handling runs first. A JResponseError from it skips the listener code below
                // and propagates to the caller of this override.
                boolean result = super.onResponseReceived(rawString, rawJson);

                try {
                    // A missing "data", or an exception from AReportTemplate or onSuccess, is
                    // printed; only the missing "data" reaches onFailure.
                    if (rawJson.isNull("error")) {
                        if (listener != null) {
                            listener.onSuccess(new AReportTemplate(rawJson.getJSONObject("data")));
                        }
                    } else {

                        Log.e("ERROR ERROR");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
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
                    // DriverReportListeners has no force-update callback, so a forced update
                    // arrives as onFailure.
                    listener.onFailure(e);
                }
            }
        };
        return ApiServiceUtils.callService(context, resultReceiver);
    }


    public interface DriverStatisticsListeners{
        void onSuccess(ADriverStatistics driverStatistics);
        void onFailure(Exception e);
        void onForceLogout(Exception e);
    }

    /**
     * Unlike getReportAPI, the caller's json_body alone is the request body, and the third slot
     * stays null.
     */
    public boolean getStatisticsAPI(JSONObject json_body,DriverStatisticsListeners listener){

        ServiceBase resultReceiver = new ServiceBase(context, R.string.api_driver_statistics, null,
                json_body ,ServiceBase.getAccessTokenHeader(context), ServiceBase.ServerRequestMethod.POST){
            @Override
            protected boolean onResponseReceived(String rawString, JSONObject rawJson) throws JResponseError {
                boolean result = super.onResponseReceived(rawString, rawJson);

                try {
                    if (rawJson.isNull("error")) {
                        if (listener != null){
                            // Statistics are read from "data". If it is missing or not an object,
                            // getJSONObject throws JSONException, which the catch forwards to
                            // onFailure; other exceptions are only printed.
                            listener.onSuccess(new ADriverStatistics(rawJson.getJSONObject("data")));
                        }
                    } else {

                        Log.e("ERROR ERROR");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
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
        // Returns the boolean from callService; results arrive only through the listener.
        return ApiServiceUtils.callService(context, resultReceiver);
    }
}

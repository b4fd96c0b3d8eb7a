/*
 * Wraps three driver order endpoints: accepting an order, fetching one page of order history, and
 * cancelling an order. Each method builds an anonymous ServiceBase subclass and hands it to
 * ApiServiceUtils.callService, using the Context kept from construction. Every request carries the
 * header from ServiceBase.getAccessTokenHeader. In onResponseReceived the base handling runs
 * first. A response whose "error" member is null or absent is then turned into a model object for
 * the caller's listener. onError and onForceUpdate reach the listener as onFailure, and
 * onForceLogout is passed through. Every listener call is skipped when the listener is null.
 */
package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.ABasicMessageCode;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.order.ADriverOrderHistoryTemplate;
import com.seldatix.sdk.common.model.order.AOrderAcceptedTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverOrderService {

    /**
     * Used by all three requests: it is passed to ServiceBase, getAccessTokenHeader and
     * callService. It is set once in the constructor, with no null check.
     */
    private Context context;

    //constructor
    public DriverOrderService(Context ctx) {
        context = ctx;
    }

    //accept_order_listener
    public interface AcceptOrderListeners{
        /**
         * Only onSuccess carries parsed data. onFailure covers both ServiceBase.onError and
         * onForceUpdate, because this interface has no force-update callback.
         */
        void onSuccess(AOrderAcceptedTemplate acceptedOrder);
        void onFailure(Exception e);
        void onForceLogout(Exception e);
    }

    //accept_order_api
    public boolean acceptOrderAPI(JSONObject json_body, AcceptOrderListeners listener){
        // POST with null in the third ServiceBase slot, which getOrderHistoryAPI fills with its
        // GET parameters. The caller's json_body goes in the fourth slot as the request body, and
        // the endpoint comes from the api_accept_order string resource.
        ServiceBase resultReceiver = new ServiceBase(context, R.string.api_accept_order, null,
                json_body , ServiceBase.getAccessTokenHeader(context), ServiceBase.ServerRequestMethod.POST){
            @Override
            protected boolean onResponseReceived(String rawString, JSONObject rawJson) throws JResponseError {
                // The base class handles the response first. If it throws JResponseError, none of
                // the listener code below runs. Otherwise its boolean is what this override
                // returns.
                boolean result = super.onResponseReceived(rawString, rawJson);

                try {
                    // org.json's isNull is true both when "error" is absent and when it holds JSON
                    // null, so either case counts as success.
                    if (rawJson.isNull("error")) {
                        if (listener != null) {
                            // The accepted order is read from "data". A missing or non-object
                            // "data" makes getJSONObject throw JSONException, which the catch
                            // below handles.
                            listener.onSuccess(new AOrderAcceptedTemplate(rawJson.getJSONObject("data")));
                        }
                    } else {

                        Log.e("ERROR ERROR");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();

                    // Here no exception reaches onFailure. Any failure in parsing or in onSuccess
                    // is rethrown as a JResponseError built from a map of the response's "error"
                    // member, so it goes to whatever in ServiceBase invoked this method.
                    throw new JResponseError(Utils.getMapFromJsonObject(AJSONObject.optJSONObject(rawJson, "error")));
                }

                return result;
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

                if (listener != null){
                    listener.onFailure(e);
                }
            }
        };

        // The boolean returned is the one callService gives back. Parsed results and errors reach
        // the caller only through the listener overrides above.
        return ApiServiceUtils.callService(context, resultReceiver);
    }


    //order_history_listener
    public interface OrderHistoryListeners{
        void onSuccess(ADriverOrderHistoryTemplate driverOrderHistory);
        void onFailure(Exception e);
        void onForceLogout(Exception e);
    }

    //order_history_api
    public boolean getOrderHistoryAPI(int page_number,OrderHistoryListeners listener){
        // put with an int value is declared to throw JSONException, hence the try. A failure is
        // only printed, and the request is still sent with whatever the object holds.
        JSONObject json_params = new JSONObject(); try {
            json_params.put("", page_number);
        }catch (Exception e){
            e.printStackTrace();
        }

        // GET, with the page object in the third ServiceBase slot and null in the fourth, so no
        // body is sent.
        ServiceBase resultReceiver = new ServiceBase(context,R.string.api_driver_order_list, json_params, null ,
                ServiceBase.getAccessTokenHeader(context), ServiceBase.ServerRequestMethod.GET){
            @Override
            protected boolean onResponseReceived(String rawString, JSONObject rawJson) throws JResponseError {
                boolean result = super.onResponseReceived(rawString, rawJson);

                try {
                    // The same success rule applies as in acceptOrderAPI. Here, though, a missing
                    // "data" is printed and reported through onFailure.
                    if (rawJson.isNull("error")) {
                        if (listener != null) {
                            listener.onSuccess(new ADriverOrderHistoryTemplate(rawJson.getJSONObject("data")));
                        }
                    } else {

                        Log.e("ERROR ERROR");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    if (listener != null && e instanceof JSONException) {
                        // Only a JSONException reaches onFailure. Other exceptions, such as one
                        // thrown from the listener's onSuccess, are only printed.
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
        return ApiServiceUtils.callService(context,resultReceiver);
    }


    //cancel_order_listener
    public interface CancelOrderListeners{
        /**
         * On success the whole response is handed over as ABasicMessageCode, not its "data"
         * member.
         */
        void onSuccess(ABasicMessageCode cancelOrder);
        void onFailure(Exception e);
        void onForceLogout(Exception e);
    }


    //cancel_order_api
    public boolean cancelOrderAPI(JSONObject json_body,CancelOrderListeners listener){

        // POST with no parameter object and the caller's json_body as the request body.
        ServiceBase resultReceiver =  new ServiceBase(context, R.string.api_order_cancel, null,
                json_body ,ServiceBase.getAccessTokenHeader(context), ServiceBase.ServerRequestMethod.POST){

            @Override
            protected boolean onResponseReceived(String rawString, JSONObject rawJson) throws JResponseError {
                boolean result = super.onResponseReceived(rawString, rawJson);

                try{
                    if (rawJson.isNull("error")){
                        if (listener != null){
                            // Built from the full response object, so this path does not need a
                            // "data" member.
                            listener.onSuccess(new ABasicMessageCode(rawJson));
                        }
                    }
                    else{
                        Log.e("ERROR ERROR");
                    }
                }
                catch (Exception e){
                    // Any exception here, including one from onSuccess, is only printed. The
                    // listener hears nothing and the base result is still returned.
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
        // Returns the boolean from callService, as the other two methods do.
        return ApiServiceUtils.callService(context,resultReceiver);

    }
}

/*
 * Wraps two authenticated roadside-service endpoints: one fetches a service template with a GET,
 * and the other posts a booking. Each method builds an anonymous ServiceBase subclass carrying the
 * context's access-token header, hands it to ApiServiceUtils.callService and returns that call's
 * boolean. Parsed results reach the caller through the listener. Errors and forced updates arrive
 * as onFailure, while a forced logout has its own callback. Both calls share the Context stored by
 * the constructor.
 */
package com.seldatix.sdk.webservice.api.roadservice;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.roadservice.ARoadServiceTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONException;
import org.json.JSONObject;

public class RoadService {
    Context ctx;
    public interface RoadServiceListeners {
        void onSuccess(ARoadServiceTemplate roadServiceTemplate);

        void onFailure(Exception e);

        void onForceLogout(Exception e);
    }
    public RoadService(Context ctx) {
        this.ctx = ctx;
    }

    public boolean getServicesAPI(final RoadServiceListeners listener) {
        ServiceBase accounsEndPoint = new ServiceBase(ctx,
                R.string.api_service,
                null, null,
                ServiceBase.getAccessTokenHeader(ctx),
                ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject json) throws JResponseError {
                // The base handling runs first, and its result is what this override returns when
                // it completes normally.
                boolean bRet = super.onResponseReceived(response, json);
                try {
                    // isNull is true both when "error" is absent and when it holds JSON null. When
                    // an error is present, only a log line is written and the listener is not
                    // called.
                    if (json.isNull("error")) {
                        if(listener != null) {
                            listener.onSuccess(new ARoadServiceTemplate(json.getJSONObject("data")));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only a JSONException, such as a missing or non-object "data", is passed to
                    // onFailure. Any other exception, including one thrown from the listener's
                    // onSuccess, is printed and swallowed.
                    if(listener != null && e instanceof JSONException) {
                        listener.onFailure(e);
                    }
                }
                return bRet;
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
                // A forced update reaches the listener as an ordinary failure, because the
                // listener interface has no separate callback for it.
                super.onForceUpdate(e);
                if(listener != null){
                    listener.onFailure(e);
                }
            }
        };
        return ApiServiceUtils.callService(ctx, accounsEndPoint);
    }

    public interface BookRoadServiceListeners {
        void onSuccess(ABooking book);
        void onFailure(Exception e);
        void onForceLogout(Exception e);
    }

    /**
     * jsonObject becomes the request body. It is passed as the fourth ServiceBase argument, where
     * the template fetch passes null.
     */
    public boolean bookServiceAPI(JSONObject jsonObject, final BookRoadServiceListeners listener) {
        ServiceBase accounsEndPoint = new ServiceBase(ctx,
                R.string.api_book_service,
                null, jsonObject,
                ServiceBase.getAccessTokenHeader(ctx),
                ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject json) throws JResponseError {
                boolean bRet = super.onResponseReceived(response, json);
                try {
                    if (json.isNull("error")) {
                        if(listener != null) {
                            JSONObject data = json.getJSONObject("data");
                            // A "data" object without "status" is not accepted as a booking. A
                            // JResponseError is raised instead, built from whatever the top-level
                            // "error" field holds.
                            if(data.has("status")) {
                                listener.onSuccess(new ABooking(json.getJSONObject("data")));
                            } else {
                                throw new JResponseError(
                                        Utils.getMapFromJsonObject(AJSONObject.optJSONObject(json,"error")));
                            }
                        }
                    } else {
                        Log.e("ERROR ERROR");
                        throw new JResponseError(
                                Utils.getMapFromJsonObject(AJSONObject.optJSONObject(json,"error")));
                    }
                } catch (Exception e) {
                    // Every exception from the try block is replaced by a fresh JResponseError
                    // built from the "error" field. That includes the two JResponseErrors thrown
                    // above, JSON parsing failures and exceptions from the listener. So the caller
                    // of onResponseReceived sees one error type, and the listener is not told
                    // here.
                    e.printStackTrace();
                    throw new JResponseError(
                            Utils.getMapFromJsonObject(AJSONObject.optJSONObject(json, "error")));
                }
                // This is reached only when nothing above threw: either a booking was delivered,
                // or the listener is null and "error" is null.
                return bRet;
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
        return ApiServiceUtils.callService(ctx, accounsEndPoint);
    }
}

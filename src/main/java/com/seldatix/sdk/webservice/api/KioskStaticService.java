package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.kiosk.AStatistic;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the kiosk transaction statistics endpoint. The request is a POST carrying the access-token
 * header.
 */
public class KioskStaticService {
    Context context;

    public KioskStaticService(Context context) {
        this.context = context;
    }

    public boolean getStatisticAPI(JSONObject requestParams, final StatisticListeners listener) {
        // creating service using context and api url id and parameter object
        final ServiceBase service = new ServiceBase(context, R.string.api_kiosktransaction, null, requestParams, ServiceBase.getAccessTokenHeader(context), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject jsonResponse) throws JResponseError {
                boolean isSuccess = super.onResponseReceived(response, jsonResponse);
                try {
                    // There is no "error" check, so every response that reaches here is parsed as
                    // an AStatistic from "data". A missing or non-object "data" is printed and
                    // reported to the listener as onFailure; an exception thrown by onSuccess is
                    // only printed.
                    if (listener != null) {
                        listener.onSuccess(new AStatistic(jsonResponse.getJSONObject("data")));
                    }
                } catch (Exception e) {
                    // handle general exception response
                    e.printStackTrace();
                    if (listener != null && e instanceof JSONException) {
                        listener.onFailure(e);
                    }
                }

                return isSuccess;
            }

            @Override
            protected void onError(Exception error) {
                super.onError(error);
                // general handle error response
                if (listener != null) {
                    listener.onFailure(error);
                }
            }

            @Override
            protected void onForceLogout(Exception error) {
                super.onForceLogout(error);
                // general handle error response
                if (listener != null) {
                    listener.onForceLogout(error);
                }
            }

            @Override
            protected void onForceUpdate(Exception error) {
                super.onForceUpdate(error);
                // general handle error response
                if (listener != null) {
                    // StatisticListeners has no force-update callback, so a forced update arrives
                    // as onFailure.
                    listener.onFailure(error);
                }
            }
        };
        // call service with calling util
        return ApiServiceUtils.callService(context, service);
    }

    public interface StatisticListeners {
        void onSuccess(AStatistic statistic);

        void onFailure(Exception error);

        void onForceLogout(Exception e);
    }
}

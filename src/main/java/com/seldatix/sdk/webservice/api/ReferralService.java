/*
 * Fetches referral counts with authenticated GET requests and delivers them to a listener as
 * AReferral objects. The two methods are identical apart from the endpoint resource: each sends no
 * body, attaches the access-token header read at call time, and returns the boolean from
 * ApiServiceUtils.callService. Inside the anonymous ServiceBase subclass, a response with no
 * non-null "error" field is converted from its "data" object. Network errors, forced updates and
 * JSON parse failures all reach onFailure, and a forced logout reaches onForceLogout.
 */
package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.referral.AReferral;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralService {

    /**
     * Shared by both requests, as the ServiceBase context and for building the token header.
     */
    Context context;

    public ReferralService(Context context) {
        this.context = context;
    }

    public static interface DriverReportListeners {
        public void onSuccess(AReferral functionTemplate);

        public void onFailure(Exception e);

        public void onForceLogout(Exception e);
    }

    /**
     * Requests the referral count with a null request body. A null listener is allowed, and each
     * callback then does only the superclass handling.
     */
    public boolean getReferralCountAPI(final DriverReportListeners listener) {
        ServiceBase s = new ServiceBase(context, R.string.api_referral_count, null, null, ServiceBase.getAccessTokenHeader(context), ServiceBase.ServerRequestMethod.GET) {

            @Override
            protected boolean onResponseReceived(String networkResponse, JSONObject response) throws JResponseError {
                // The superclass result is returned unchanged, so the override adds only listener
                // notification.
                boolean run = super.onResponseReceived(networkResponse, response);

                try {
                    // A non-null "error" value is logged and otherwise ignored, so the listener
                    // gets neither success nor failure for that response.
                    if (response.isNull("error")) {

                        if (listener != null) {
                            // The full response is logged before parsing, and only when a listener
                            // is present.
                            Log.e("JSON " + response);
                            listener.onSuccess(new AReferral(response.getJSONObject("data")));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only a JSONException, for example when "data" is missing or not an object,
                    // becomes onFailure. Other exceptions, including ones thrown from the
                    // listener, are printed only.
                    if (listener != null && e instanceof JSONException) {
                        listener.onFailure(e);
                    }
                }
                return run;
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

            // The listener has no force-update callback, so the event is reported through
            // onFailure with the same exception.
            @Override
            protected void onForceUpdate(Exception e) {
                super.onForceUpdate(e);
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        };
        return ApiServiceUtils.callService(context, s);
    }


    /**
     * Follows the same flow as getReferralCountAPI against the api_cust_referral_count endpoint,
     * and parses into the same AReferral type for the same listener interface.
     */
    public boolean getCustomerReferralCountAPI(final DriverReportListeners listener) {
        ServiceBase s = new ServiceBase(context, R.string.api_cust_referral_count, null, null, ServiceBase.getAccessTokenHeader(context), ServiceBase.ServerRequestMethod.GET) {

            @Override
            protected boolean onResponseReceived(String networkResponse, JSONObject response) throws JResponseError {
                boolean run = super.onResponseReceived(networkResponse, response);

                try {
                    // As above, a missing key and a JSON null both count as success under isNull.
                    if (response.isNull("error")) {

                        if (listener != null) {
                            Log.e("JSON " + response);
                            listener.onSuccess(new AReferral(response.getJSONObject("data")));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null && e instanceof JSONException) {
                        listener.onFailure(e);
                    }
                }
                return run;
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
                    listener.onFailure(e);
                }
            }
        };
        return ApiServiceUtils.callService(context, s);
    }

}

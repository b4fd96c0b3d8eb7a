/*
 * Requests the wallet with a GET that carries the access-token header, built as a ServiceBase
 * subclass and issued through ApiServiceUtils.callService. A reply without an error has its "data"
 * object handed to the listener as an AWallet. Transport errors and forced updates arrive as
 * onFailure and forced logouts as onForceLogout. The ServiceBase handler runs before each listener
 * call.
 */
package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.wallet.AWallet;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps only the Context; each getWalletAPI call builds its own request object with its own
 * listener.
 */
public class WalletService {

    Context context;

    public WalletService(Context context) {
        this.context = context;

    }

    /**
     * Returns the boolean from callService; the wallet itself arrives later through the listener.
     */
    public boolean getWalletAPI(final DriverReportListeners listener) {

        ServiceBase baseVar = new ServiceBase(context, R.string.api_get_wallet,
                null, null, ServiceBase.getAccessTokenHeader(context),
                ServiceBase.ServerRequestMethod.GET) {

            @Override
            protected boolean onResponseReceived(String result,
                                                 JSONObject jResult) throws JResponseError {

                boolean response = super.onResponseReceived(result, jResult);

                try {

                    // isNull treats a missing "error" key and a JSON null alike, so both count as
                    // success.
                    if (jResult.isNull("error")) {

                        if (listener != null) {

                            listener.onSuccess(new AWallet(jResult
                                    .getJSONObject("data")));
                        }
                    } else {
                        // A non-null "error" is only logged here, so the listener gets no
                        // callback. Parse exceptions below are printed and passed to onFailure.
                        Log.e("ERROR ERROR");

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Only JSONException is forwarded; any other exception type is just printed.
                    if (listener != null && ex instanceof JSONException) {
                        listener.onFailure(ex);
                    }
                }

                return response;

            }

            @Override
            protected void onError(Exception ex) {
                super.onError(ex);

                if (listener != null) {
                    listener.onFailure(ex);
                }
            }

            @Override
            protected void onForceLogout(Exception ex) {
                super.onForceLogout(ex);

                if (listener != null) {
                    listener.onForceLogout(ex);
                }
            }

            // DriverReportListeners has no force-update method, so a required update reaches the
            // caller as onFailure.
            @Override
            protected void onForceUpdate(Exception ex) {
                super.onForceUpdate(ex);

                if (listener != null) {
                    listener.onFailure(ex);
                }
            }

        };
        return ApiServiceUtils.callService(context, baseVar);
    }

    /**
     * Implemented by callers of getWalletAPI; onSuccess receives the AWallet parsed from the
     * reply's "data" object.
     */
    public interface DriverReportListeners {
        void onSuccess(AWallet booking);

        void onFailure(Exception ex);

        void onForceLogout(Exception ex);
    }


}

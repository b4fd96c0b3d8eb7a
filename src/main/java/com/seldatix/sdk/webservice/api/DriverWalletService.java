/*
 * Fetches the driver's wallet and its transactions through authenticated GET requests, each an
 * anonymous ServiceBase subclass run by ApiServiceUtils.callService. When "error" is absent or
 * null, the response's "data" object becomes an AWallet or ADriverWalletTransactionTemplate and is
 * passed to onSuccess. Transport errors and forced updates go to onFailure and forced logouts to
 * onForceLogout, each only when a listener was given.
 */
package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.wallet.ADriverWalletTransactionTemplate;
import com.seldatix.sdk.common.model.wallet.AWallet;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONObject;

public class DriverWalletService {

    /**
     * Kept from construction and passed to every ServiceBase and to the access-token header
     * lookup.
     */
    Context context;


    public DriverWalletService(Context ctx) {
        this.context = ctx;
    }


    public interface WalletListeners
    {
        void onSuccess(AWallet aWallet);
        void onFailure(Exception e);
        void onForceLogout(Exception e);
    }
    public interface WalletTransactionListeners
    {
        void onSuccess(ADriverWalletTransactionTemplate aBookingTemplate);
        void onFailure(Exception e);
        void onForceLogout(Exception e);
    }


    /**
     * Both JSON arguments are null, so apart from the access-token header the call supplies only
     * the endpoint resource and GET.
     */
    public boolean getWalletAPI(final WalletListeners listener) {


        ServiceBase service = new ServiceBase(context, R.string.api_get_wallet_driver, null, null, ServiceBase.getAccessTokenHeader(context), ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String result, JSONObject json) throws JResponseError {
                // super runs outside the try, so a JResponseError from it propagates with no
                // listener call.
                boolean isGetSuccess = super.onResponseReceived(result, json);

                try {

                    if (json.isNull("error")) {

                        if (null!=listener)
                            listener.onSuccess(new AWallet(json.getJSONObject("data")));

                    } else {

                        Log.e("ERROR ERROR");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike the token service, every exception here reaches onFailure, including
                    // one from a null json or from AWallet's constructor.
                    if (null!=listener)
                        listener.onFailure(e);
                }

                return isGetSuccess;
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

        return ApiServiceUtils.callService(context, service);
    }

    /**
     * The wallet id goes into the first JSON argument; if putting it fails, the exception is
     * printed and the request is still sent.
     */
    public boolean getWalletTransactionAPI(int walletId ,final WalletTransactionListeners listener) {

        JSONObject postData = new JSONObject();
        try {
            postData.put("", walletId);
        } catch (Exception e) {
            e.printStackTrace();
        }


        ServiceBase service = new ServiceBase(context, R.string.api_get_wallet_trans_driver, postData, null, ServiceBase.getAccessTokenHeader(context), ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String result, JSONObject json) throws JResponseError {
                boolean isGetSuccess = super.onResponseReceived(result, json);

                try {

                    if (json.isNull("error")) {

                        if (null!=listener)
                            listener.onSuccess(new ADriverWalletTransactionTemplate(json.getJSONObject("data")));

                    } else {

                        Log.e("ERROR ERROR");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (null!=listener)
                    listener.onFailure(e);
                }

                return isGetSuccess;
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

        return ApiServiceUtils.callService(context, service);
    }



}

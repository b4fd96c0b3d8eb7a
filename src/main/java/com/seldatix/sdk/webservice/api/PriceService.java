/*
 * Sends ride-pricing and promo-code requests as authenticated POSTs and passes the results to
 * listeners supplied by the caller. Each public method builds an anonymous ServiceBase subclass
 * from an endpoint string resource, the caller's JSON body and an access-token header read when
 * the method is called. It then hands that object to ApiServiceUtils.callService and returns that
 * call's boolean. The overridden callbacks turn ServiceBase events into listener calls: a response
 * whose "error" field is absent or JSON null becomes onSuccess, onError and onForceUpdate both
 * become onFailure, and onForceLogout is forwarded as is. The only state shared across calls is
 * the Context kept by the constructor.
 */
package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.price.APrice;
import com.seldatix.sdk.common.model.price.APromoCodeTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceService {

    /**
     * Reused by every request this instance builds, both as the ServiceBase context and for the
     * access-token header lookup.
     */
    Context ctx;

    public PriceService(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Implementers must supply both onSuccess overloads, because rideEstimateApi calls the APrice
     * one and rideCompletedApi calls the raw JSONObject one.
     */
    public static interface PriceListeners {
        public void onSuccess(APrice details);

        public void onSuccess(JSONObject details);

        public void onFailure(Exception e);

        public void onForceLogout(Exception e);
    }

    public static interface PromoCodeListeners {
        public void onSuccess(APromoCodeTemplate promocode);

        public void onFailure(Exception e);

        void onForceLogout(Exception e);
    }



    /**
     * Posts jObject to the ride-estimate endpoint, and on success the listener gets an APrice
     * built from the response's "data" object, not from the whole envelope. A null listener is
     * allowed, and then each callback does only the superclass handling.
     */
    public boolean rideEstimateApi(JSONObject jObject, final PriceListeners listener) {
        ServiceBase s = new ServiceBase(ctx, R.string.api_ride_estimate, null, jObject, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {


            @Override
            protected boolean onResponseReceived(String networkResponse, JSONObject response) throws JResponseError {
                // The superclass result is kept and returned unchanged, so this override only adds
                // listener notification and leaves the value ServiceBase gets back as it was.
                boolean run = super.onResponseReceived(networkResponse, response);
                try {
                    // isNull is true both when "error" is missing and when it holds JSON null, so
                    // either case counts as success. Any other value is only logged, and the
                    // listener gets no callback for this response.
                    if (response.isNull("error")) {

                        if (listener != null) {

                            listener.onSuccess(new APrice(response.getJSONObject("data")));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only JSON problems, such as a missing or non-object "data", reach onFailure.
                    // Any other exception thrown while building APrice or inside the listener is
                    // printed and swallowed.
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

            // The listener has no force-update callback, so that signal is reported as an ordinary
            // failure.
            @Override
            protected void onForceUpdate(Exception e) {
                super.onForceUpdate(e);
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        };
        return ApiServiceUtils.callService(ctx, s);
    }



    /**
     * Uses the same request shape as rideEstimateApi, but the listener gets the entire response
     * object through the JSONObject overload, with no "data" extraction.
     */
    public boolean rideCompletedApi(JSONObject jObject, final PriceListeners listener) {
        ServiceBase s = new ServiceBase(ctx, R.string.api_ride_completed, null, jObject, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {


            @Override
            protected boolean onResponseReceived(String networkResponse, JSONObject response) throws JResponseError {
                boolean run = super.onResponseReceived(networkResponse, response);
                try {
                    if (response.isNull("error")) {

                        if (listener != null) {

                            listener.onSuccess(response);
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    // No exception here is forwarded to the listener; a failure while handling the
                    // response is only printed.
                    e.printStackTrace();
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
        return ApiServiceUtils.callService(ctx, s);
    }




    /**
     * Posts jObject to the promo-code endpoint with the narrower PromoCodeListeners callbacks.
     * APromoCodeTemplate is built from the whole response, not from its "data" object.
     */
    public boolean promocodeAPI(JSONObject jObject, final PromoCodeListeners listener) {
        ServiceBase s = new ServiceBase(ctx, R.string.api_promocode, null, jObject, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {


            @Override
            protected boolean onResponseReceived(String networkResponse, JSONObject response) throws JResponseError {
                boolean run = super.onResponseReceived(networkResponse, response);
                try {
                    if (response.isNull("error")) {

                        if (listener != null) {

                            listener.onSuccess(new APromoCodeTemplate(response));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    // Exceptions from the template constructor or from the listener are printed
                    // only; onFailure is not called for them.
                    e.printStackTrace();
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
        return ApiServiceUtils.callService(ctx, s);
    }


}

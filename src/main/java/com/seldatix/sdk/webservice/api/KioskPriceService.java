/*
 * Sends three POST requests that carry the access-token header: a ride estimate, a ride completion
 * and a promo code. Each method builds an anonymous ServiceBase subclass, overrides its response
 * and error hooks, and passes it to ApiServiceUtils.callService, whose boolean it returns. On a
 * response, the base handler runs first. If "error" is absent or JSON null, the body is turned
 * into a model or passed raw to the listener. The error, forced-logout and forced-update hooks
 * call super first and then notify the listener, reporting a forced update as an ordinary failure.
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

/**
 * Each method needs the stored context twice: once to build the access-token header and once to
 * run the service.
 */
public class KioskPriceService {
    /**
     * Package-private and set only by the constructor; every request made by this instance uses
     * it.
     */
    Context ctx;

    public KioskPriceService(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * The returned boolean is whatever callService reports; the parsed estimate reaches the caller
     * only through the listener.
     */
    public boolean rideEstimateApi(JSONObject requestParams, final PriceListeners listener) {
        // creating service using context and api url id and parameter object
        final ServiceBase service = new ServiceBase(ctx, R.string.api_ride_kioskestimate, null, requestParams, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject jsonResponse) throws JResponseError {
                // The base class decides isSuccess, and this override returns it unchanged
                // whatever happens in the listener branch below.
                boolean isSuccess = super.onResponseReceived(response, jsonResponse);
                try {
                    // 1. handel success response
                    if (jsonResponse.isNull("error")) {
                        if (listener != null) {
                            // If "data" is missing or not an object, getJSONObject throws and the
                            // catch below reports it through onFailure. An exception thrown by
                            // onSuccess itself is only printed.
                            listener.onSuccess(new APrice(jsonResponse.getJSONObject("data")));
                        }
                    }
                    // 2. handle error response
                    else {
                        // When "error" holds a non-null value, this branch logs and makes no
                        // listener call, so the caller hears nothing from this method.
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    // handle general exception response
                    e.printStackTrace();
                    // Only JSONException is forwarded. Any other exception, such as a runtime
                    // exception, is printed and not reported to the listener.
                    if (listener != null && e instanceof JSONException) {
                        listener.onFailure(e);
                    }
                }

                return isSuccess;
            }

            @Override
            protected void onError(Exception error) {
                // super runs first so the base class handles the error before the listener sees
                // it.
                super.onError(error);
                // general handle error response
                if (listener != null) {
                    listener.onFailure(error);
                }
            }

            @Override
            protected void onForceLogout(Exception error) {
                // The only hook that reaches onForceLogout; the other two paths end in onFailure.
                super.onForceLogout(error);
                // general handle error response
                if (listener != null) {
                    listener.onForceLogout(error);
                }
            }

            @Override
            protected void onForceUpdate(Exception error) {
                // PriceListeners has no forced-update callback, so this case arrives at the caller
                // as onFailure with the same exception.
                super.onForceUpdate(error);
                // general handle error response
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        };
        // call service with calling util
        return ApiServiceUtils.callService(ctx, service);
    }

    /**
     * Same request shape as rideEstimateApi, but the success path hands over the whole response
     * object instead of parsing "data".
     */
    public boolean rideCompletedApi(JSONObject requestParams, final PriceListeners listener) {
        // creating service using context and api url id and parameter object
        final ServiceBase service = new ServiceBase(ctx, R.string.api_ride_completed, null, requestParams, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject jsonResponse) throws JResponseError {
                boolean isSuccess = super.onResponseReceived(response, jsonResponse);
                try {
                    // 1. handel success response
                    if (jsonResponse.isNull("error")) {
                        if (listener != null) {
                            // The raw object is passed, so the JSONObject overload of onSuccess is
                            // called. No JSON is read here, so the catch below can only see
                            // exceptions from the listener.
                            listener.onSuccess(jsonResponse);
                        }
                    }
                    // 2. handle error response
                    else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    // handle general exception response
                    e.printStackTrace();
                }

                // Exceptions caught above never reach onFailure in this method; they are only
                // printed.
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
                    listener.onFailure(error);
                }
            }
        };
        // call service with calling util
        return ApiServiceUtils.callService(ctx, service);
    }

    /**
     * Uses PromoCodeListeners, so the success and error callbacks go to a different interface than
     * the two ride methods.
     */
    public boolean promocodeAPI(JSONObject requestParams, final PromoCodeListeners listener) {
        // creating service using context and api url id and parameter object
        final ServiceBase service = new ServiceBase(ctx, R.string.api_promocode, null, requestParams, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject jsonResponse) throws JResponseError {
                boolean isSuccess = super.onResponseReceived(response, jsonResponse);
                try {
                    // 1. handel success response
                    if (jsonResponse.isNull("error")) {
                        if (listener != null) {
                            // APromoCodeTemplate is built from the full response, not from "data".
                            // Any exception here, a JSONException included, is only printed and no
                            // onFailure follows.
                            listener.onSuccess(new APromoCodeTemplate(jsonResponse));
                        }
                    }
                    // 2. handle error response
                    else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    // handle general exception response
                    e.printStackTrace();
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
                // Forced update is reported through onFailure, as in the other two methods.
                super.onForceUpdate(error);
                // general handle error response
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        };
        // call service with calling util
        return ApiServiceUtils.callService(ctx, service);
    }

    /**
     * Implementers must provide both onSuccess overloads. rideEstimateApi calls the APrice one and
     * rideCompletedApi calls the JSONObject one.
     */
    public interface PriceListeners {
        void onSuccess(JSONObject jsonObject);

        void onSuccess(APrice priceObject);

        void onFailure(Exception error);

        void onForceLogout(Exception e);
    }

    /**
     * Only promocodeAPI calls these methods. A forced update arrives here as onFailure.
     */
    public interface PromoCodeListeners {
        void onSuccess(APromoCodeTemplate promoCodeObject);

        void onFailure(Exception error);

        void onForceLogout(Exception e);
    }
}

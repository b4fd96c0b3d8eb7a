/*
 * Wraps the driver-side booking endpoints: updating ride and order status, ride history,
 * single-booking lookup, rating a customer, cancelling a booking, and listing kiosks for a
 * material type. Each method builds an anonymous ServiceBase subclass with the access-token
 * header, chooses GET or POST, attaches extras or a caller-built body, and hands it to
 * ApiServiceUtils.callService. Successful replies (null or absent "error") are turned into model
 * objects and passed to the listener, and non-null errors are only logged. Failures and forced
 * updates reach onFailure, and forced logouts reach onForceLogout. Three methods share
 * bookingListeners because each delivers a single ABooking.
 */
package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.model.ABasicMessageCode;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.booking.ABookingHistoryTemplate;
import com.seldatix.sdk.common.model.kiosk.AKioskListForTokenTemplate;
import com.seldatix.sdk.common.model.order.AOrderAcceptedTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverBookingService {
    /**
     * Context from the constructor; it is used for every request this class builds and is never
     * replaced afterwards.
     */
    Context ctx;

    public DriverBookingService(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Posts jsonBody to the ride status endpoint with no extras. The "data" object of a successful
     * reply is parsed into an ABooking for the listener.
     */
    public boolean updateBookingStatusApi(JSONObject jsonBody, final bookingListeners listener) {

        ServiceBase base = new ServiceBase(ctx, R.string.api_ride_updateStatus, null,
                jsonBody,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {

            // Overrides by matching signature, without the annotation. The superclass result is
            // captured first and returned unchanged at the end.
            protected boolean onResponseReceived(String response, JSONObject jsonObj) throws JResponseError {
                boolean result = super.onResponseReceived(response, jsonObj);

                try {
                    if (jsonObj.isNull("error")) {
                        if (listener != null) {
                            // The booking is parsed only when a listener is present. A missing
                            // "data" throws JSONException, which the catch sends to onFailure.
                            ABooking aBooking = new ABooking(jsonObj.getJSONObject("data"));
                            listener.onSuccess(aBooking);
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    // Exceptions from parsing or from the listener itself stop here. Only a
                    // missing or non-object "data" is sent to onFailure.
                    e.printStackTrace();
                    if (listener != null && e instanceof JSONException) {
                        listener.onFailure(e);
                    }
                }
                return result;
            }

            @Override
            protected void onError(Exception errorObj) {
                super.onError(errorObj);
                if (listener != null) {
                    listener.onFailure(errorObj);
                }
            }

            @Override
            protected void onForceLogout(Exception errorObj) {
                super.onForceLogout(errorObj);
                if (listener != null) {
                    listener.onForceLogout(errorObj);
                }
            }

            @Override
            protected void onForceUpdate(Exception errorObj) {
                // A forced update reaches the caller as onFailure, because bookingListeners has no
                // dedicated method for it.
                super.onForceUpdate(errorObj);
                if (listener != null) {
                    listener.onFailure(errorObj);
                }
            }
        };

        return ApiServiceUtils.callService(ctx, base);
    }

    /**
     * Posts jsonBody to the order status endpoint. Unlike updateBookingStatusApi, the reply's
     * "data" is an order wrapper rather than a booking.
     */
    public boolean updateOrderStatusApi(JSONObject jsonBody, final bookingListeners listener) {

        ServiceBase base = new ServiceBase(ctx, R.string.api_update_order_status, null,
                jsonBody,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {

            protected boolean onResponseReceived(String response, JSONObject jsonObj) throws JResponseError {
                boolean result = super.onResponseReceived(response, jsonObj);

                try {
                    if (jsonObj.isNull("error")) {
                        if (listener != null) {
                            // The booking is taken out of the AOrderAcceptedTemplate and given the
                            // template's currency before delivery, so the listener sees one
                            // ABooking with its currency set.
                            AOrderAcceptedTemplate orderAcceptedTemplate = new AOrderAcceptedTemplate(jsonObj.getJSONObject("data"));
                            ABooking aBooking = orderAcceptedTemplate.getaOrder();
                            // If getaOrder returned null, this call would throw
                            // NullPointerException, which is printed but not sent to onFailure
                            // since it is not a JSONException.
                            aBooking.setCurrency(orderAcceptedTemplate.getCurrency());
                            listener.onSuccess(aBooking);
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
                return result;
            }

            @Override
            protected void onError(Exception errorObj) {
                super.onError(errorObj);
                if (listener != null) {
                    listener.onFailure(errorObj);
                }
            }

            @Override
            protected void onForceLogout(Exception errorObj) {
                super.onForceLogout(errorObj);
                if (listener != null) {
                    listener.onForceLogout(errorObj);
                }
            }

            @Override
            protected void onForceUpdate(Exception errorObj) {
                super.onForceUpdate(errorObj);
                if (listener != null) {
                    listener.onFailure(errorObj);
                }
            }
        };

        return ApiServiceUtils.callService(ctx, base);
    }

    /**
     * Shared by updateBookingStatusApi, updateOrderStatusApi and getSingleBookingAPI, so one
     * implementation can serve all three. Each success delivers a single ABooking.
     */
    public interface bookingListeners {
        void onSuccess(ABooking response);

        void onFailure(Exception errorObj);

        void onForceLogout(Exception errorObj);
    }

    /**
     * Fetches one page of the driver's ride history by GET, with page_count in extras and no body.
     * The reply's "data" becomes an ABookingHistoryTemplate.
     */
    public boolean getRideHistoryApi(int page_count, final bookingHistoryListeners listener) {
        JSONObject extras = new JSONObject();
        try {
            extras.put("", page_count);

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServiceBase base = new ServiceBase(ctx, R.string.api_ride_history_driver, extras,
                null,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.GET) {

            protected boolean onResponseReceived(String response, JSONObject jsonObj) throws JResponseError {
                boolean result = super.onResponseReceived(response, jsonObj);

                try {
                    if (jsonObj.isNull("error")) {
                        if (listener != null) {
                            // Built only when a listener exists. A reply without an object "data"
                            // throws JSONException, which the catch passes to onFailure.
                            ABookingHistoryTemplate aBookingHistoryTemplate = new ABookingHistoryTemplate(jsonObj.getJSONObject("data"));
                            listener.onSuccess(aBookingHistoryTemplate);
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
                return result;
            }

            @Override
            protected void onError(Exception errorObj) {
                super.onError(errorObj);
                if (listener != null) {
                    listener.onFailure(errorObj);
                }
            }

            @Override
            protected void onForceLogout(Exception errorObj) {
                super.onForceLogout(errorObj);
                if (listener != null) {
                    listener.onForceLogout(errorObj);
                }
            }

            @Override
            protected void onForceUpdate(Exception errorObj) {
                super.onForceUpdate(errorObj);
                if (listener != null) {
                    listener.onFailure(errorObj);
                }
            }
        };

        return ApiServiceUtils.callService(ctx, base);
    }

    /**
     * Callbacks for getRideHistoryApi; onSuccess carries the parsed history page.
     */
    public interface bookingHistoryListeners {
        void onSuccess(ABookingHistoryTemplate response);

        void onFailure(Exception errorObj);

        void onForceLogout(Exception errorObj);
    }

    /**
     * Posts a customer rating in jsonBody. Unlike the booking calls, the whole reply object, not
     * its "data", becomes an ABasicMessageCode.
     */
    public boolean rateCustomerAPI(JSONObject jsonBody, final RatingListeners rateListener) {

        ServiceBase base = new ServiceBase(ctx, R.string.api_rate_customer, null,
                jsonBody,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {

            protected boolean onResponseReceived(String response, JSONObject jsonObj) throws JResponseError {
                boolean result = super.onResponseReceived(response, jsonObj);

                try {
                    if (jsonObj.isNull("error")) {
                        if (rateListener != null) {

                            // jsonObj is passed whole, so no "data" lookup can fail here. Whatever
                            // ABasicMessageCode reads comes from the top level of the reply.
                            rateListener.onSuccess(new ABasicMessageCode(jsonObj));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    // This catch never calls onFailure. An exception while building
                    // ABasicMessageCode, or one thrown inside onSuccess, is only printed, and the
                    // listener hears nothing for that reply.
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onError(Exception errorObj) {
                super.onError(errorObj);
                if (rateListener != null) {
                    rateListener.onFailure(errorObj);
                }
            }

            @Override
            protected void onForceLogout(Exception errorObj) {
                super.onForceLogout(errorObj);
                if (rateListener != null) {
                    rateListener.onForceLogout(errorObj);
                }
            }

            @Override
            protected void onForceUpdate(Exception errorObj) {
                super.onForceUpdate(errorObj);
                if (rateListener != null) {
                    // A forced update reaches the rating listener as an ordinary failure.
                    rateListener.onFailure(errorObj);
                }
            }
        };

        return ApiServiceUtils.callService(ctx, base);
    }

    /**
     * Callbacks for rateCustomerAPI; onSuccess receives the reply's top-level message and code
     * wrapper.
     */
    public interface RatingListeners {
        void onSuccess(ABasicMessageCode response);

        void onFailure(Exception errorObj);

        void onForceLogout(Exception errorObj);
    }

    /**
     * Posts a cancellation in jsonBody and, as in rateCustomerAPI, wraps the whole reply in
     * ABasicMessageCode.
     */
    public boolean cancelBookingApi(JSONObject jsonBody, final cancelBookingListeners listener) {

        ServiceBase base = new ServiceBase(ctx, R.string.api_cancel_booking_driver, null,
                jsonBody,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {

            protected boolean onResponseReceived(String response, JSONObject jsonObj) throws JResponseError {
                boolean result = super.onResponseReceived(response, jsonObj);

                try {
                    if (jsonObj.isNull("error")) {
                        if (listener != null) {

                            listener.onSuccess(new ABasicMessageCode(jsonObj));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    // As in rateCustomerAPI, exceptions here are printed and never forwarded, so a
                    // cancel whose reply cannot be wrapped produces no callback at all.
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onError(Exception errorObj) {
                super.onError(errorObj);
                if (listener != null) {
                    listener.onFailure(errorObj);
                }
            }

            @Override
            protected void onForceLogout(Exception errorObj) {
                super.onForceLogout(errorObj);
                if (listener != null) {
                    listener.onForceLogout(errorObj);
                }
            }

            @Override
            protected void onForceUpdate(Exception errorObj) {
                super.onForceUpdate(errorObj);
                if (listener != null) {
                    listener.onFailure(errorObj);
                }
            }
        };

        return ApiServiceUtils.callService(ctx, base);
    }

    /**
     * Callbacks for cancelBookingApi, with the same shape as RatingListeners but a separate type.
     */
    public interface cancelBookingListeners {
        void onSuccess(ABasicMessageCode response);

        void onFailure(Exception errorObj);

        void onForceLogout(Exception errorObj);
    }

    /**
     * Looks up one booking by GET with extras built by the caller, so every value the endpoint
     * needs must already be in that object. No body is sent.
     */
    public boolean getSingleBookingAPI(JSONObject extras, final bookingListeners listener) {


        ServiceBase base = new ServiceBase(ctx, R.string.api_get_single_booking_driver, extras,
                null,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.GET) {

            protected boolean onResponseReceived(String response, JSONObject jsonObj) throws JResponseError {
                boolean result = super.onResponseReceived(response, jsonObj);

                try {
                    if (jsonObj.isNull("error")) {
                        if (listener != null) {
                            // Same parsing as updateBookingStatusApi: "data" must be an object, or
                            // onFailure receives the JSONException.
                            listener.onSuccess(new ABooking(jsonObj.getJSONObject("data")));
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
                return result;
            }

            @Override
            protected void onError(Exception errorObj) {
                super.onError(errorObj);
                if (listener != null) {
                    listener.onFailure(errorObj);
                }
            }

            @Override
            protected void onForceLogout(Exception errorObj) {
                super.onForceLogout(errorObj);
                if (listener != null) {
                    listener.onForceLogout(errorObj);
                }
            }

            @Override
            protected void onForceUpdate(Exception errorObj) {
                super.onForceUpdate(errorObj);
                if (listener != null) {
                    listener.onFailure(errorObj);
                }
            }
        };

        return ApiServiceUtils.callService(ctx, base);
    }

    /**
     * Lists kiosks for one material type by GET, with material_type_id in extras and no body.
     */
    public boolean getKioskListForTokenAPI(int material_type_id, final KioskListeners listener) {
        JSONObject extras = new JSONObject();
        try {
            extras.put("", material_type_id);

        } catch (Exception e) {
            e.printStackTrace();
        }

        ServiceBase base = new ServiceBase(ctx, R.string.api_kiosk_list_for_token, extras,
                null,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.GET) {

            protected boolean onResponseReceived(String response, JSONObject jsonObj) throws JResponseError {
                boolean result = super.onResponseReceived(response, jsonObj);

                try {
                    if (jsonObj.isNull("error")) {
                        if (listener != null) {
                            // The kiosk list is parsed from "data" only when a listener exists. A
                            // missing or non-object "data" reaches onFailure as a JSONException.
                            AKioskListForTokenTemplate kioskListForTokenTemplate = new AKioskListForTokenTemplate(jsonObj.getJSONObject("data"));
                            listener.onSuccess(kioskListForTokenTemplate);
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
                return result;
            }

            @Override
            protected void onError(Exception errorObj) {
                super.onError(errorObj);
                if (listener != null) {
                    listener.onFailure(errorObj);
                }
            }

            @Override
            protected void onForceLogout(Exception errorObj) {
                super.onForceLogout(errorObj);
                if (listener != null) {
                    listener.onForceLogout(errorObj);
                }
            }

            @Override
            protected void onForceUpdate(Exception errorObj) {
                super.onForceUpdate(errorObj);
                if (listener != null) {
                    listener.onFailure(errorObj);
                }
            }
        };

        return ApiServiceUtils.callService(ctx, base);
    }

    /**
     * Callbacks for getKioskListForTokenAPI; onSuccess receives the parsed kiosk list.
     */
    public interface KioskListeners {
        void onSuccess(AKioskListForTokenTemplate response);

        void onFailure(Exception errorObj);

        void onForceLogout(Exception errorObj);
    }


    /**
     * Declares two onSuccess overloads, one with an ABooking and one with no argument, alongside
     * failure and logout callbacks. An implementer must supply all four.
     */
    public interface activeBookingListeners {
        void onSuccess(ABooking response);

        void onSuccess();

        void onFailure(Exception errorObj);

        void onForceLogout(Exception errorObj);
    }
}

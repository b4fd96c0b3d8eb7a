/*
 * Wraps the SDK's booking REST calls. Each public method builds an anonymous ServiceBase for one
 * endpoint resource, adds the access-token header read through the shared Context, and passes it
 * to ApiServiceUtils.callService, returning that call's boolean. Results reach the caller only
 * through a per-call listener interface declared at the bottom, which the overridden ServiceBase
 * hooks invoke. Every onResponseReceived runs the base handling first and returns its result. It
 * then treats a response whose "error" field is null or absent as success and builds a model from
 * "data" or from the whole response. onError and onForceUpdate both end in the listener's
 * onFailure, onForceLogout in its own callback, and each callback is skipped when the listener is
 * null.
 */
package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.ABasicMessageCode;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.booking.ABookingHistoryTemplate;
import com.seldatix.sdk.common.model.rating.ARatingTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides the Context, so one instance can issue any number of requests; each
 * method creates a fresh ServiceBase per call.
 */
public class BookingService {

    /**
     * Read on every call, both for the ServiceBase and for the access-token header, so the header
     * is looked up when each request method is invoked.
     */
    Context ctx;

    public BookingService(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * POSTs jobj as the fourth ServiceBase argument, leaving the third (the slot the GET methods
     * fill) null, and reports an ABooking built from the response's "data" object.
     */
    public boolean rideAvailabilityApi(final JSONObject jobj, final bookingListeners listener) {
        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_ride_availability, null, jobj,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {

            @Override
            protected boolean onResponseReceived(String responseString, JSONObject response) throws JResponseError {
                // Base handling runs before any listener call; if it throws JResponseError that
                // propagates and no listener method runs, otherwise its result is returned
                // unchanged whatever the listener does.
                boolean res = super.onResponseReceived(responseString, response);
                try {
                    // isNull is true both when "error" is missing and when it holds JSON null, so
                    // either counts as success.
                    if (response.isNull("error")) {
                        if (listener != null) {
                            listener.onSuccess(new ABooking(response.getJSONObject("data")));
                        }
                    } else {
                        // A non-null "error" is only logged: no listener method is called and the
                        // base result is still returned.
                        Log.e("ERROR ERROR");
                    }

                } catch (Exception e) {
                    // Any exception here is printed, including a missing "data" object or one
                    // thrown from the listener's own onSuccess; only the missing "data" object
                    // reaches onFailure, and the base result is still returned.
                    e.printStackTrace();
                    if (listener != null && e instanceof JSONException) {
                        listener.onFailure(e);
                    }
                }

                return res;
            }

            @Override
            protected void onError(Exception e) {
                // There is no dedicated error callback, so transport or server errors reach the
                // listener as onFailure after the base handling.
                super.onError(e);
                if (listener != null) {
                    listener.onFailure(e);
                }
            }

            @Override
            protected void onForceLogout(Exception e) {
                // Forced logout is the only outcome with its own listener method; base handling
                // runs first.
                super.onForceLogout(e);
                if (listener != null) {

                    listener.onForceLogout(e);
                }
            }

            @Override
            protected void onForceUpdate(Exception e) {
                // The listener interfaces have no force-update method, so this is reported to the
                // caller as an ordinary failure.
                super.onForceUpdate(e);
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        };

        // The boolean is whatever ApiServiceUtils.callService reports; the outcome of the request
        // itself arrives only through the listener.
        return ApiServiceUtils.callService(ctx, serviceBase);
    }

    /**
     * Same request shape and success path as rideAvailabilityApi, against the book-ride resource,
     * but any exception while building or delivering the ABooking, including one thrown from the
     * listener, leaves onResponseReceived as a JResponseError instead of an onFailure call.
     */
    public boolean bookRideApi(final JSONObject jobj, final bookingListeners listener) {
        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_book_ride, null, jobj,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {

            @Override
            protected boolean onResponseReceived(String responseString, JSONObject response) throws JResponseError {
                boolean res = super.onResponseReceived(responseString, response);
                try {
                    if (response.isNull("error")) {
                        if (listener != null) {
                            listener.onSuccess(new ABooking(response.getJSONObject("data")));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The try block only does work on the success branch, so the map is built from
                    // an "error" field that tested null or missing.
                    throw new JResponseError(Utils.getMapFromJsonObject(AJSONObject.optJSONObject(response, "error")));
                }
                return res;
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

        return ApiServiceUtils.callService(ctx, serviceBase);
    }

    /**
     * Posts to the same book-ride resource as bookRideApi but is stricter: success needs "error"
     * null or missing and a "data" object carrying a "status" key. Every other outcome leaves
     * onResponseReceived as a thrown JResponseError rather than a listener call. With a null
     * listener the status check is skipped and the base result is returned.
     */
    public boolean bookRideFBAPI(final JSONObject jobj, final BookingReqListeners listener) {
        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_book_ride, null, jobj,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {

            @Override
            protected boolean onResponseReceived(String responseString, JSONObject response) throws JResponseError {
                boolean res = super.onResponseReceived(responseString, response);
                try {
                    if (response.isNull("error")) {
                        if (listener != null) {
                            // A JResponseError thrown from this branch, or from the else branch
                            // below, is caught by the catch and replaced by a new one built the
                            // same way from "error", so callers see one exception type whatever
                            // the cause. Example: "data" of {"_id":"x"} with no "status" ends as a
                            // thrown JResponseError.
                            if (response.getJSONObject("data").has("status"))
                                listener.onSuccess(new ABooking(response.getJSONObject("data")));
                            else
                                throw new JResponseError(Utils.getMapFromJsonObject(AJSONObject.optJSONObject(response, "error")));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                        throw new JResponseError(Utils.getMapFromJsonObject(AJSONObject.optJSONObject(response, "error")));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    throw new JResponseError(Utils.getMapFromJsonObject(AJSONObject.optJSONObject(response, "error")));
                }
                // Reached only when nothing was thrown, meaning the listener got onSuccess or was
                // null.
                return res;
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

        return ApiServiceUtils.callService(ctx, serviceBase);
    }

    /**
     * Sends the int as the single entry of a parameter object, passed in the third ServiceBase
     * argument with GET while the body slot stays null, and reports an ABookingHistoryTemplate
     * built from "data"; a missing or non-object "data" reaches onFailure as a JSONException.
     */
    public boolean getRideHistoryApi(final int value, final bookingHistoryListeners listener) {

        JSONObject jobj = new JSONObject();
        try {
            // The value is stored under an empty-string key; a failure here is only printed and
            // the request is still sent with the object as it stands.
            jobj.put("", value);
        } catch (Exception e) {
            e.printStackTrace();
        }


        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_ride_history, jobj, null,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.GET) {

            @Override
            protected boolean onResponseReceived(String responseString, JSONObject response) throws JResponseError {
                boolean res = super.onResponseReceived(responseString, response);
                try {
                    if (response.isNull("error")) {
                        if (listener != null) {
                            listener.onSuccess(new ABookingHistoryTemplate(response.getJSONObject("data")));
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
                return res;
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

        return ApiServiceUtils.callService(ctx, serviceBase);
    }

    /**
     * Unlike the booking calls, a success here builds the ARatingTemplate from the whole response
     * rather than its "data" object.
     */
    public boolean rateDriverApi(final JSONObject jobj, final ratingListeners listener) {

        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_rate_driver, null, jobj,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {

            @Override
            protected boolean onResponseReceived(String responseString, JSONObject response) throws JResponseError {
                boolean res = super.onResponseReceived(responseString, response);
                try {
                    if (response.isNull("error")) {
                        if (listener != null) {
                            listener.onSuccess(new ARatingTemplate(response));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }

                } catch (Exception e) {
                    // Every exception is swallowed, including one from constructing the template
                    // or from the listener, so such a failure leaves the listener with no callback
                    // at all.
                    e.printStackTrace();
                }
                return res;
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

        return ApiServiceUtils.callService(ctx, serviceBase);
    }

    /**
     * Sends a GET with neither parameters nor body and tells the listener whether a booking is
     * active, choosing between the two onSuccess variants of activeBookingListeners.
     */
    public boolean getActiveBookingApi(final activeBookingListeners listener) {

        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_get_active_booking, null, null,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.GET) {

            @Override
            protected boolean onResponseReceived(String responseString, JSONObject response) throws JResponseError {
                boolean res = super.onResponseReceived(responseString, response);
                try {
                    if (response.isNull("error")) {
                        if (listener != null) {

                            // getJSONObject throws JSONException when "data" is missing, JSON null
                            // or not an object; the catch below forwards that to onFailure instead
                            // of treating it as no active booking.
                            JSONObject jsonObject = response.getJSONObject("data");

                            // A booking without an id means there is no active booking
                            if (jsonObject != null && !jsonObject.isNull("_id")) {
                                // Example: {"data":{"_id":"a1"}} yields an ABooking, while
                                // {"data":{}} or {"data":{"_id":null}} falls to the no-argument
                                // onSuccess.
                                listener.onSuccess(new ABooking(response.getJSONObject("data")));
                            } else {
                                listener.onSuccess();
                            }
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
                return res;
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

        return ApiServiceUtils.callService(ctx, serviceBase);
    }

    /**
     * Sends jobj in the GET parameter slot rather than as a body and reports the ABooking from
     * "data"; handling otherwise matches rideAvailabilityApi, including JSONException going to
     * onFailure.
     */
    public boolean getSingleBookingApi(final JSONObject jobj, final bookingListeners listener) {

        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_customer_booking, jobj, null,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.GET) {

            @Override
            protected boolean onResponseReceived(String responseString, JSONObject response) throws JResponseError {
                boolean res = super.onResponseReceived(responseString, response);
                try {
                    if (response.isNull("error")) {
                        if (listener != null) {
                            listener.onSuccess(new ABooking(response.getJSONObject("data")));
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
                return res;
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

        return ApiServiceUtils.callService(ctx, serviceBase);
    }


    /**
     * Posts jobj to the cancel-booking resource and reports an ABasicMessageCode built from the
     * whole response, not from "data".
     */
    public boolean cancelBookingApi(final JSONObject jobj, final cancelBookingListeners listener) {
        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_cancel_booking, null, jobj,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {

            @Override
            protected boolean onResponseReceived(String responseString, JSONObject response) throws JResponseError {
                boolean res = super.onResponseReceived(responseString, response);
                try {
                    if (response.isNull("error")) {
                        if (listener != null) {
                            listener.onSuccess(new ABasicMessageCode(response));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }

                } catch (Exception e) {
                    // All exceptions are printed and dropped, so no onFailure follows a failure to
                    // build the message or an exception raised by the listener.
                    e.printStackTrace();
                }
                return res;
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

        return ApiServiceUtils.callService(ctx, serviceBase);
    }

    /**
     * Uses the same cancel-booking-request resource, listener type and handling as
     * cancelBookingRequestAPI, so the two calls differ only in the payload the caller puts in
     * jobj.
     */
    public boolean updateBookingRequestCancellationReasonAPI(final JSONObject jobj, final cancelBookingListeners listener) {
        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_cancel_booking_request, null, jobj,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {

            @Override
            protected boolean onResponseReceived(String responseString, JSONObject response) throws JResponseError {
                boolean res = super.onResponseReceived(responseString, response);
                try {
                    if (response.isNull("error")) {
                        if (listener != null) {
                            listener.onSuccess(new ABasicMessageCode(response));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return res;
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

        return ApiServiceUtils.callService(ctx, serviceBase);
    }


    /**
     * Posts to the cancel-booking-request resource; as in cancelBookingApi, success yields an
     * ABasicMessageCode from the whole response and exceptions during handling are swallowed
     * without a callback.
     */
    public boolean cancelBookingRequestAPI(final JSONObject jobj, final cancelBookingListeners listener) {
        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_cancel_booking_request, null, jobj,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {

            @Override
            protected boolean onResponseReceived(String responseString, JSONObject response) throws JResponseError {
                boolean res = super.onResponseReceived(responseString, response);
                try {
                    if (response.isNull("error")) {
                        if (listener != null) {
                            listener.onSuccess(new ABasicMessageCode(response));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return res;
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

        return ApiServiceUtils.callService(ctx, serviceBase);
    }


    /**
     * Posts to the accept-reject resource and reports the resulting ABooking from "data"; a
     * JSONException while reading it goes to onFailure, while other exceptions are only printed.
     */
    public boolean acceptBookingRequestAPI(final JSONObject jobj, final AcceptRejectBookingListeners listener) {
        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_accept_reject_booking, null, jobj,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {

            @Override
            protected boolean onResponseReceived(String responseString, JSONObject response) throws JResponseError {
                boolean res = super.onResponseReceived(responseString, response);
                try {
                    if (response.isNull("error")) {
                        if (listener != null) {
                            listener.onSuccess(new ABooking(response.getJSONObject("data")));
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
                return res;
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

        return ApiServiceUtils.callService(ctx, serviceBase);
    }


    /**
     * Callbacks for the calls that return one ABooking from "data": rideAvailabilityApi,
     * bookRideApi and getSingleBookingApi.
     */
    public interface bookingListeners {
        public void onSuccess(ABooking bOb);

        public void onFailure(Exception e);

        public void onForceLogout(Exception e);
    }

    /**
     * Same shape as bookingListeners, used only by bookRideFBAPI, whose onSuccess runs only after
     * the "status" check passes.
     */
    public interface BookingReqListeners {
        public void onSuccess(ABooking bOb);

        public void onFailure(Exception e);

        public void onForceLogout(Exception e);
    }


    /**
     * Used by getRideHistoryApi; onFailure receives JSON errors, request errors and force-update
     * signals alike.
     */
    public interface bookingHistoryListeners {
        public void onSuccess(ABookingHistoryTemplate bOb);

        public void onFailure(Exception e);

        public void onForceLogout(Exception e);
    }


    /**
     * Used by rateDriverApi; onFailure is reached only through onError or onForceUpdate, since
     * exceptions while handling the response are swallowed.
     */
    public interface ratingListeners {
        public void onSuccess(ARatingTemplate bOb);

        public void onFailure(Exception e);

        public void onForceLogout(Exception e);
    }


    public interface activeBookingListeners {
        public void onSuccess(ABooking bOb);

        /**
         * Called when the request succeeded but "data" held no booking with a non-null "_id".
         */
        public void onSuccess();

        public void onFailure(Exception e);

        public void onForceLogout(Exception e);
    }

    /**
     * Shared by the three cancellation calls; as with ratingListeners, onFailure never comes from
     * response handling.
     */
    public interface cancelBookingListeners {
        public void onSuccess(ABasicMessageCode message);

        public void onFailure(Exception e);

        public void onForceLogout(Exception e);
    }


    /**
     * Used only by acceptBookingRequestAPI, with the same three outcomes as bookingListeners.
     */
    public interface AcceptRejectBookingListeners {
        public void onSuccess(ABooking bOb);

        public void onFailure(Exception e);

        public void onForceLogout(Exception e);
    }
}

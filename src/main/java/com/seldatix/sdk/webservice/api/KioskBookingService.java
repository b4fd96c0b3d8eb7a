/*
 * Sends kiosk booking requests to web endpoints and reports each result through a listener
 * interface declared at the end of the class. Each public method builds an anonymous ServiceBase
 * for one endpoint resource, with the access-token header read from the stored Context, and passes
 * it to ApiServiceUtils.callService. Every override calls its super method first, then calls the
 * listener. When a response's "error" is null or absent, the response is parsed into a model and
 * passed to onSuccess; transport errors and forced updates go to onFailure, and forced logouts go
 * to onForceLogout. Malformed responses are handled differently by each method: some report
 * onFailure, some only print, and two throw JResponseError.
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
 * Holds only the Context. Each call builds a fresh ServiceBase, so no request state carries over
 * between calls made on one instance.
 */
public class KioskBookingService {

    /**
     * Package-private and set once by the constructor. Every request passes it to ServiceBase, and
     * it is the source of the access-token header.
     */
    Context ctx;

    /**
     * Stores the context as given, with no null check. The token header is read from it only when
     * a request method runs, not here.
     */
    public KioskBookingService(Context applicationContext) {
        ctx = applicationContext;
    }


    // ride availability api
    public boolean rideAvailabilityApi(JSONObject jsonParam, final bookingListeners callback) {
        // The resource id picks the endpoint. POST calls in this class pass jsonParam as the
        // fourth argument with null as the third; the GET calls (history and single booking) swap
        // the two. The header is built at the moment this method runs.
        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_ride_availability, null, jsonParam, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
            // Returns super's boolean unchanged. isNull("error") is true when the key is missing
            // or holds JSON null, so {"error":null,"data":{...}} leads to onSuccess with an
            // ABooking built from data. {"error":{...}} is only logged, and no callback is made
            // from this method.
            @Override
            protected boolean onResponseReceived(String api, JSONObject json) throws JResponseError {
                boolean result = super.onResponseReceived(api, json);
                try {
                    if (json.isNull("error")) {
                        if (callback != null) {
                            callback.onSuccess(new ABooking(json.getJSONObject("data")));
                        }
                    } else {
                        // An error response gets only this log line; any reaction to it must come
                        // from ServiceBase.
                        Log.e("ERROR ERROR");
                    }

                } catch (Exception e) {
                    // A missing "data" object or an exception thrown by onSuccess lands here and
                    // is printed. Only the missing "data" object reaches onFailure, and result is
                    // still returned.
                    e.printStackTrace();
                    if (callback != null && e instanceof JSONException) {
                        callback.onFailure(e);
                    }
                }

                return result;
            }

            // Runs super's handling first, then hands the same exception to onFailure.
            @Override
            protected void onError(Exception e) {
                super.onError(e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            // Forwards to the listener's own onForceLogout after ServiceBase has handled the
            // logout.
            @Override
            protected void onForceLogout(Exception e) {
                super.onForceLogout(e);
                if (callback != null) {
                    callback.onForceLogout(e);
                }
            }

            // The listeners have no force-update method, so the exception arrives at onFailure.
            // Callers can tell it apart from other failures only by the exception itself.
            @Override
            protected void onForceUpdate(Exception e) {
                super.onForceUpdate(e);
                if (callback != null) {
                    callback.onFailure(e);
                }

            }
        };

        // Returns whatever callService reports for this request. Parsed results reach the caller
        // only through the callback.
        return ApiServiceUtils.callService(ctx, serviceBase);
    }

    // book ride api
    public boolean bookRideApi(JSONObject jsonParam, final bookingListeners callback) {
        // Same request shape as rideAvailabilityApi, but aimed at the book-ride resource, and
        // parse failures are handled differently.
        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_book_ride, null, jsonParam, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String api, JSONObject json) throws JResponseError {
                boolean result = super.onResponseReceived(api, json);
                // Unlike rideAvailabilityApi, nothing in this catch calls the listener. A missing
                // "data" or an exception from onSuccess becomes a thrown JResponseError for
                // ServiceBase to handle.
                try {
                    if (json.isNull("error")) {
                        if (callback != null) {
                            callback.onSuccess(new ABooking( json.getJSONObject("data")));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    // The error map comes from whatever AJSONObject.optJSONObject yields for
                    // "error". On the success path that key is null or absent.
                    throw new JResponseError(Utils.getMapFromJsonObject(AJSONObject.optJSONObject(json, "error")));
                }

                return result;
            }

            // Network or service failures reach the listener here, not through the catch above.
            @Override
            protected void onError(Exception e) {
                super.onError(e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            // Forwarded only after super has run, so ServiceBase's logout handling comes first.
            @Override
            protected void onForceLogout(Exception e) {
                super.onForceLogout(e);
                if (callback != null) {
                    callback.onForceLogout(e);
                }
            }

            // Reported as an ordinary failure, like every forced update in this class.
            @Override
            protected void onForceUpdate(Exception e) {
                super.onForceUpdate(e);
                if (callback != null) {
                    callback.onFailure(e);
                }

            }
        };

        // The boolean from callService is passed back untouched.
        return ApiServiceUtils.callService(ctx, serviceBase);
    }

    // book ride request api (multiple)
    public boolean bookRideFBAPI(JSONObject jsonParam, final BookingReqListeners callback) {
        // Uses the multiple-booking resource and the BookingReqListeners interface, which has the
        // same methods as bookingListeners.
        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_book_ride_multiple, null, jsonParam, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String api, JSONObject json) throws JResponseError {
                boolean result = super.onResponseReceived(api, json);
                // Three paths throw JResponseError: "data" without a "status" key, a non-null
                // "error", and any exception in the block. For example,
                // {"error":null,"data":{"status":1}} calls onSuccess, while
                // {"error":null,"data":{}} throws.
                try {
                    if (json.isNull("error")) {
                        // With a null callback, "data" is never read. A response missing "data" or
                        // "status" then passes without error and result is returned.
                        if (callback != null) {
                            // has() checks only that the key is present, so a "status" holding
                            // JSON null still counts as success.
                            if (json.getJSONObject("data").has("status")) {
                                callback.onSuccess(new ABooking(json.getJSONObject("data")));
                            } else {
                                throw new JResponseError(Utils.getMapFromJsonObject(AJSONObject.optJSONObject(json, "error")));
                            }

                        }

                    } else {
                        Log.e("ERROR ERROR");
                        // Unlike the other methods, an error response here is thrown as well as
                        // logged.
                        throw new JResponseError(Utils.getMapFromJsonObject(AJSONObject.optJSONObject(json, "error")));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Also covers a JSONException from a missing "data" and exceptions thrown by
                    // onSuccess, rethrowing with the same error-derived map.
                    throw new JResponseError(Utils.getMapFromJsonObject(AJSONObject.optJSONObject(json, "error")));
                }
                // Reached only when the callback is null or onSuccess returned normally.
                return result;
            }

            // Only this and onForceUpdate call onFailure for this method; parse problems are
            // thrown instead.
            @Override
            protected void onError(Exception e) {
                super.onError(e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            // Same logout forwarding as the other methods.
            @Override
            protected void onForceLogout(Exception e) {
                super.onForceLogout(e);
                if (callback != null) {
                    callback.onForceLogout(e);
                }
            }

            // Reported through onFailure, since BookingReqListeners has no update method.
            @Override
            protected void onForceUpdate(Exception e) {
                super.onForceUpdate(e);
                if (callback != null) {
                    callback.onFailure(e);
                }

            }
        };

        // Dispatches the request; results come back through the overrides above.
        return ApiServiceUtils.callService(ctx, serviceBase);
    }

    // ride history api
    public boolean getRideHistoryApi(int from, final bookingHistoryListeners callback) {
        JSONObject jsonParam = new JSONObject();
        try {
            // A failure here is only printed. The request still goes out with jsonParam as it
            // stands.
            jsonParam.put("", from);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The body argument is null because this endpoint is called with GET.
        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_ride_history, jsonParam, null, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String api, JSONObject json) throws JResponseError {
                boolean result = super.onResponseReceived(api, json);
                try {
                    if (json.isNull("error")) {
                        if (callback != null) {
                            // The "data" object is parsed as a history template, not a single
                            // booking.
                            callback.onSuccess(new ABookingHistoryTemplate(json.getJSONObject("data")));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Only a JSONException, such as a missing "data", reaches onFailure. Other
                    // exceptions, including those thrown from onSuccess, are only printed.
                    if (callback != null && e instanceof JSONException) {
                        callback.onFailure(e);
                    }
                }

                return result;
            }

            // Transport-level errors go to the history listener's onFailure.
            @Override
            protected void onError(Exception e) {
                super.onError(e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            // Forwarded after ServiceBase's own logout handling.
            @Override
            protected void onForceLogout(Exception e) {
                super.onForceLogout(e);
                if (callback != null) {
                    callback.onForceLogout(e);
                }
            }

            // Reported as a failure to the history listener.
            @Override
            protected void onForceUpdate(Exception e) {
                super.onForceUpdate(e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        };

        // The request is dispatched and its boolean returned.
        return ApiServiceUtils.callService(ctx, serviceBase);
    }

    // rate driver API
    public boolean rateDriverApi(JSONObject jsonParam, final ratingListeners callback) {
        // A POST to the rate-driver resource, with jsonParam as the body argument.
        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_rate_driver, null, jsonParam, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String api, JSONObject json) throws JResponseError {
                boolean result = super.onResponseReceived(api, json);
                try {
                    if (json.isNull("error")) {
                        if (callback != null) {
                            // ARatingTemplate is built from the whole response, not from "data".
                            callback.onSuccess(new ARatingTemplate(json));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }


                } catch (Exception e) {
                    // Every exception is only printed, so the rating listener hears nothing when
                    // parsing fails.
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onError(Exception e) {
                // The only paths to ratingListeners.onFailure are this method and onForceUpdate.
                super.onError(e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            protected void onForceLogout(Exception e) {
                // Forwarded logout for the rating listener.
                super.onForceLogout(e);
                if (callback != null) {
                    callback.onForceLogout(e);
                }
            }

            @Override
            protected void onForceUpdate(Exception e) {
                // Forced update reported as a rating failure.
                super.onForceUpdate(e);
                if (callback != null) {
                    callback.onFailure(e);
                }

            }
        };

        // Dispatches the rating request.
        return ApiServiceUtils.callService(ctx, serviceBase);
    }

    //Active booking API
    public boolean getActiveBookingApi(final activeBookingListeners callback) {

        // Both parameter arguments are null, so the request carries only the access-token header.
        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_get_active_booking, null, null, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String api, JSONObject json) throws JResponseError {

                // The response's "data" decides which onSuccess overload fires; the existing
                // comment below explains the cases.
                boolean result = super.onResponseReceived(api, json);
                try {
                    if (json.isNull("error")) {
                        if (callback != null) {
                            JSONObject data = json.getJSONObject("data");
                            // A missing "data" makes getJSONObject throw, so that case ends in the
                            // catch below, which reports onFailure. A "data" object whose "_id" is absent
                            // or JSON null means there is no active booking, and the no-argument
                            // onSuccess fires.
                            if (data != null && !data.isNull("_id"))
                                callback.onSuccess(new ABooking(json.getJSONObject("data")));
                            else {
                                callback.onSuccess();
                            }
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing "data" ends here and is reported, while other exceptions are only
                    // printed.
                    if (callback != null && e instanceof JSONException) {
                        callback.onFailure(e);
                    }
                }

                return result;
            }

            @Override
            protected void onError(Exception e) {
                // Transport errors for the active-booking lookup.
                super.onError(e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            protected void onForceLogout(Exception e) {
                // Forwarded logout for the active-booking listener.
                super.onForceLogout(e);
                if (callback != null) {
                    callback.onForceLogout(e);
                }
            }

            @Override
            protected void onForceUpdate(Exception e) {
                // Forced update reported through onFailure.
                super.onForceUpdate(e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        };

        // Dispatches the active-booking request.
        return ApiServiceUtils.callService(ctx, serviceBase);
    }

    //API to get a single customer booking
    public boolean getSingleBookingApi(JSONObject jsonParam, final bookingListeners callback) {

        // A GET request: jsonParam goes in the third argument and the body argument is null.
        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_customer_booking, jsonParam, null, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String api, JSONObject json) throws JResponseError {
                boolean result = super.onResponseReceived(api, json);
                try {
                    if (json.isNull("error")) {
                        if (callback != null) {
                            // Parses "data" into an ABooking, as rideAvailabilityApi does.
                            callback.onSuccess(new ABooking(json.getJSONObject("data")));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // As elsewhere, only a JSONException reaches onFailure.
                    if (callback != null && e instanceof JSONException) {
                        callback.onFailure(e);
                    }
                }

                return result;
            }

            @Override
            protected void onError(Exception e) {
                // Transport failures for the single-booking lookup.
                super.onError(e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            protected void onForceLogout(Exception e) {
                // Forwarded logout for the single-booking listener.
                super.onForceLogout(e);
                if (callback != null) {
                    callback.onForceLogout(e);
                }
            }

            @Override
            protected void onForceUpdate(Exception e) {
                // Forced update reported as a failure.
                super.onForceUpdate(e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        };

        // Dispatches the single-booking request.
        return ApiServiceUtils.callService(ctx, serviceBase);
    }

    /* Cancel Booking API */
    public boolean cancelBookingApi(JSONObject jsonParam, final cancelBookingListeners callback) {
        // A POST to the cancel-booking resource; the listener receives a message-code model.
        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_cancel_booking, null, jsonParam, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String api, JSONObject json) throws JResponseError {
                boolean result = super.onResponseReceived(api, json);
                try {
                    if (json.isNull("error")) {
                        if (callback != null) {
                            // ABasicMessageCode is built from the whole response, not from "data".
                            callback.onSuccess(new ABasicMessageCode(json));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }

                } catch (Exception e) {
                    // Parse failures are only printed, so neither callback fires for them.
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onError(Exception e) {
                // Network or service failures for the cancellation reach the listener here.
                super.onError(e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            protected void onForceLogout(Exception e) {
                // Forwarded logout for the cancellation listener.
                super.onForceLogout(e);
                if (callback != null) {
                    callback.onForceLogout(e);
                }
            }

            @Override
            protected void onForceUpdate(Exception e) {
                // Forced update reported through onFailure.
                super.onForceUpdate(e);
                if (callback != null) {
                    callback.onFailure(e);
                }

            }
        };

        // Dispatches the cancellation request.
        return ApiServiceUtils.callService(ctx, serviceBase);
    }

    /*Cancel ride reason API*/
    public boolean updateBookingRequestCancellationReasonAPI(JSONObject jsonParam, final cancelBookingListeners callback) {
        // Sends jsonParam by POST to the api_cancel_booking_request resource and reports through
        // cancelBookingListeners.
        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_cancel_booking_request, null, jsonParam, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String api, JSONObject json) throws JResponseError {
                boolean result = super.onResponseReceived(api, json);
                try {
                    if (json.isNull("error")) {
                        if (callback != null) {
                            // Parses the whole response into ABasicMessageCode.
                            callback.onSuccess(new ABasicMessageCode(json));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }

                } catch (Exception e) {
                    // Exceptions are printed only; the listener gets no call.
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onError(Exception e) {
                // Transport failures for this request.
                super.onError(e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            protected void onForceLogout(Exception e) {
                // Forwarded logout.
                super.onForceLogout(e);
                if (callback != null) {
                    callback.onForceLogout(e);
                }
            }

            @Override
            protected void onForceUpdate(Exception e) {
                // Forced update reported as a failure.
                super.onForceUpdate(e);
                if (callback != null) {
                    callback.onFailure(e);
                }

            }
        };

        // Dispatches the request.
        return ApiServiceUtils.callService(ctx, serviceBase);
    }

    /*Cancel ride request API*/
    public boolean cancelBookingRequestAPI(JSONObject jsonParam, final cancelBookingListeners callback) {
        // A POST of jsonParam to the cancel-booking-request resource.
        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_cancel_booking_request, null, jsonParam, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String api, JSONObject json) throws JResponseError {
                boolean result = super.onResponseReceived(api, json);
                try {
                    if (json.isNull("error")) {
                        if (callback != null) {
                            // The whole response is parsed into ABasicMessageCode.
                            callback.onSuccess(new ABasicMessageCode(json));
                        }

                    } else {
                        Log.e("ERROR ERROR");
                    }

                } catch (Exception e) {
                    // Exceptions are printed only, as in the other cancel methods.
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onError(Exception e) {
                // Transport failures reach the listener here.
                super.onError(e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            protected void onForceLogout(Exception e) {
                // Forwarded logout.
                super.onForceLogout(e);
                if (callback != null) {
                    callback.onForceLogout(e);
                }
            }

            @Override
            protected void onForceUpdate(Exception e) {
                // Forced update reported as a failure.
                super.onForceUpdate(e);
                if (callback != null) {
                    callback.onFailure(e);
                }

            }
        };

        // Dispatches the request.
        return ApiServiceUtils.callService(ctx, serviceBase);
    }

    //Accept booking Request API
    public boolean acceptBookingRequestAPI(JSONObject jsonParam, final AcceptRejectBookingListeners callback) {
        // A POST to the accept/reject resource; success delivers the ABooking parsed from "data".
        ServiceBase serviceBase = new ServiceBase(ctx, R.string.api_accept_reject_booking, null, jsonParam, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String api, JSONObject json) throws JResponseError {
                boolean result = super.onResponseReceived(api, json);
                try {
                    if (json.isNull("error")) {
                        if (callback != null) {
                            // Parses "data" into an ABooking.
                            callback.onSuccess(new ABooking(json.getJSONObject("data")));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only a JSONException reaches onFailure; any other exception is only printed.
                    if (callback != null && e instanceof JSONException) {
                        callback.onFailure(e);
                    }
                }

                return result;
            }

            @Override
            protected void onError(Exception e) {
                // Transport failures for the accept request.
                super.onError(e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            protected void onForceLogout(Exception e) {
                // Forwarded logout.
                super.onForceLogout(e);
                if (callback != null) {
                    callback.onForceLogout(e);
                }
            }

            @Override
            protected void onForceUpdate(Exception e) {
                // Forced update reported as a failure.
                super.onForceUpdate(e);
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        };

        // Dispatches the accept request.
        return ApiServiceUtils.callService(ctx, serviceBase);
    }

    /*booking interface*/
    public interface bookingListeners {
        /**
         * Called by rideAvailabilityApi, bookRideApi and getSingleBookingApi with the ABooking
         * parsed from "data".
         */
        void onSuccess(ABooking aBooking);

        /**
         * Receives transport errors and forced updates. For rideAvailabilityApi and
         * getSingleBookingApi it also receives JSONExceptions from parsing.
         */
        void onFailure(Exception exception);

        /**
         * Called after ServiceBase's own force-logout handling has run.
         */
        void onForceLogout(Exception exception);
    }

    /*book ride request interface*/
    public interface BookingReqListeners {
        /**
         * Used only by bookRideFBAPI. It fires when "data" contains a "status" key.
         */
        void onSuccess(ABooking aBooking);

        /**
         * Gets only transport errors and forced updates; parse failures are thrown as
         * JResponseError instead.
         */
        void onFailure(Exception exception);

        void onForceLogout(Exception exception);
    }

    /**
     * Receives the history template built from the "data" of getRideHistoryApi.
     */
    public interface bookingHistoryListeners {
        void onSuccess(ABookingHistoryTemplate aBookingHistoryTemplate);

        void onFailure(Exception exception);

        void onForceLogout(Exception exception);
    }

    /**
     * Receives the rating template built from the whole response. onFailure is never called from
     * onResponseReceived.
     */
    public interface ratingListeners {
        void onSuccess(ARatingTemplate aRatingTemplate);

        void onFailure(Exception exception);

        void onForceLogout(Exception exception);
    }

    /*active booking interface*/
    public interface activeBookingListeners {
        /**
         * Signals that "data" exists but has no usable "_id", meaning there is no active booking.
         */
        void onSuccess();

        void onSuccess(ABooking aBooking);

        void onFailure(Exception exception);

        void onForceLogout(Exception exception);
    }

    /* cancel booking interface */
    public interface cancelBookingListeners {
        /**
         * Shared by the three cancel methods. Their onFailure fires only from onError or
         * onForceUpdate.
         */
        void onSuccess(ABasicMessageCode aBasicMessageCode);

        void onFailure(Exception exception);

        void onForceLogout(Exception exception);
    }
    /**
     * Used by acceptBookingRequestAPI. onSuccess receives the ABooking parsed from "data".
     */
    public interface AcceptRejectBookingListeners {

        void onSuccess(ABooking aBooking);

        void onFailure(Exception exception);

        void onForceLogout(Exception exception);
    }
}

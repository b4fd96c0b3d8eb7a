/*
 * Wraps HTTP calls of two kinds. The first kind is lookups (autocomplete, directions, distance
 * matrix, time-distance) against caller-built URLs whose JSON replies carry a "status" field. The
 * second kind is favourite-place add, list, delete and update calls against endpoints taken from
 * string resources, plus one POST to a caller-given URL. Each public method builds an anonymous
 * ServiceBase subclass, passes it to ApiServiceUtils.callService and returns that call's boolean.
 * The overridden callbacks turn each outcome into a call on the caller's listener: onSuccess with
 * a model or JSON, onFailure for errors, bad statuses and force-update, and onForceLogout for
 * force-logout. The only state shared across calls is the Context.
 */
package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.googlelocation.GoogleLocationETA;
import com.seldatix.sdk.common.model.googlelocation.GoogleTimeDistance;
import com.seldatix.sdk.common.model.place.APlaceMainTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONObject;

/**
 * Holds no per-request state, so one instance can start any number of requests; each listener is
 * captured only by the anonymous ServiceBase built for that call.
 */
public class GoogleLocationService {

    /**
     * Passed to every ServiceBase constructor, to ServiceBase.getAccessTokenHeader and to
     * ApiServiceUtils.callService.
     */
    private Context ctx;

    public GoogleLocationService(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * The caller builds the full request URL, including any query parameters. On an "OK" status
     * the listener gets the raw reply as a JSONObject, with no model wrapping.
     */
    public boolean getAutocomplete(String url,final AutoCompleteListener listener) {
        // Uses the plain URL overload with no URL data, body or header map. Unlike the
        // favourite-place calls, no access token header is attached.
        ServiceBase service = new ServiceBase(ctx, url, null , null,
                null, ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject data) throws JResponseError {
                // super.onResponseReceived runs first and outside the try. If it throws
                // JResponseError, that propagates before any listener call; otherwise its result
                // is returned unchanged whatever the status branch does.
                boolean flag = super.onResponseReceived(response, data);
                Log.e("XXXTTTRR response "+response);
                try {
                    // The status is read from the already parsed data object. Matching is
                    // case-insensitive, so "ok" or "Zero_Results" select the same branches as the
                    // upper-case forms.
                    if (data.has("status")) {
                        if (data.get("status").toString().equalsIgnoreCase("OK")) {
                            if (listener != null) {
                                // The success payload is a fresh JSONObject parsed from the raw
                                // response string, not the data object the status was read from.
                                listener.onSuccess(new JSONObject(response));
                            }
                        } else
                        if (data.get("status").toString().equalsIgnoreCase("OVER_QUERY_LIMIT")) {
                            // For OVER_QUERY_LIMIT the reply's own "error_message" text becomes
                            // the JResponseError message, with code "201" and an empty third
                            // argument, as in every status failure below.
                            if (listener != null) {
                                // If the reply has no "error_message" key, data.get throws a
                                // JSONException. The catch below then sends that exception to
                                // onFailure instead of a JResponseError.
                                listener.onFailure(new JResponseError(data.get("error_message").toString(),"201",""));
                            }
                        } else
                        if (data.get("status").toString().equalsIgnoreCase("ZERO_RESULTS")) {
                            if (listener != null) {
                                // ZERO_RESULTS does not read "error_message", so this branch
                                // cannot throw; the listener always gets the fixed message.
                                listener.onFailure(new JResponseError("Google: Zero result found to draw path","201",""));
                            }
                        }
                        else
                        if (data.get("status").toString().equalsIgnoreCase("INVALID_REQUEST")) {
                            // INVALID_REQUEST reports the status name itself as the message. Only
                            // autocomplete has this branch; the other lookups send that status to
                            // the generic "error_message" branch.
                            if (listener != null) {
                                listener.onFailure(new JResponseError("INVALID_REQUEST","201",""));
                            }
                        }
                        else {
                            // Any other status, e.g. "REQUEST_DENIED", falls through here. The
                            // message comes from "error_message", with the same JSONException path
                            // when that key is absent.
                            if (listener != null) {
                                listener.onFailure(new JResponseError(data.get("error_message").toString(),"201",""));
                            }
                        }
                    } else {
                        // A reply without a "status" key gets a generic message rather than being
                        // treated as success.
                        if (listener != null) {
                            listener.onFailure(new JResponseError("Something went wrong, please try again","201",""));
                        }
                    }
                } catch (Exception e) {
                    // Every exception from the branches above ends here, including one thrown by
                    // the listener's own onSuccess. In that case the same listener also receives
                    // onFailure for one reply.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                }
                // The status handling never changes the result given back to ServiceBase.
                return flag;
            }

            @Override
            protected void onError(Exception e) {
                // Transport or server errors reported by ServiceBase reach the listener as
                // onFailure with the original exception.
                super.onError(e);
                if (listener != null) {
                    listener.onFailure(e);
                }
            }

            @Override
            protected void onForceLogout(Exception e) {
                // The only callback forwarded to the listener's own onForceLogout; super runs
                // first so the base handling is done before the caller reacts.
                super.onForceLogout(e);
                if (listener != null) {
                    listener.onForceLogout(e);
                }
            }

            @Override
            protected void onForceUpdate(Exception e) {
                // AutoCompleteListener has no force-update method, so this case reaches the caller
                // as an ordinary onFailure after the base handling.
                super.onForceUpdate(e);
                if (listener != null) {
                    listener.onFailure(e);
                }
            }

        };
        // Returns whatever callService reports for starting the request; the outcome of the
        // request itself only arrives through the listener.
        return ApiServiceUtils.callService(ctx, service);
    }

    /**
     * Same status handling as getAutocomplete, but without the INVALID_REQUEST branch. On success
     * the reply is wrapped in a GoogleLocationETA and delivered through that onSuccess overload of
     * GoogleLocationListeners.
     */
    public boolean getDirections(String url,final GoogleLocationListeners listener) {
        ServiceBase service = new ServiceBase(ctx, url,
                null , null,
                null, ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject data) throws JResponseError {
                // As in the other lookups, a JResponseError from super skips all listener calls
                // and propagates to ServiceBase.
                boolean flag = super.onResponseReceived(response, data);

                try {
                    if (data.has("status")) {
                        if (data.get("status").toString().equalsIgnoreCase("OK")) {
                            if (listener != null) {
                                // GoogleLocationETA is built from a re-parse of the raw response
                                // string. An exception from its constructor is caught below and
                                // reported through onFailure.
                                listener.onSuccess(new GoogleLocationETA(new JSONObject(response)));
                            }
                        } else
                        if (data.get("status").toString().equalsIgnoreCase("OVER_QUERY_LIMIT")) {
                            if (listener != null) {
                                listener.onFailure(new JResponseError(data.get("error_message").toString(),"201",""));
                            }
                        } else
                        if (data.get("status").toString().equalsIgnoreCase("ZERO_RESULTS")) {
                            if (listener != null) {
                                listener.onFailure(new JResponseError("Google: Zero result found to draw path","201",""));
                            }
                        }
                        else {
                            // With no INVALID_REQUEST branch, that status lands here. It needs an
                            // "error_message" key or it becomes a JSONException failure.
                            if (listener != null) {
                                listener.onFailure(new JResponseError(data.get("error_message").toString(),"201",""));
                            }
                        }
                    } else {
                        // Replies lacking "status" are reported with the generic retry message and
                        // code "201".
                        if (listener != null) {
                            listener.onFailure(new JResponseError("Something went wrong, please try again","201",""));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                }
                return flag;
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
        return ApiServiceUtils.callService(ctx, service);
    }

    /**
     * Shares getDirections' status branches and also builds a GoogleLocationETA on success, but
     * reports to the single-overload GoogleDistanceMatrixListeners.
     */
    public boolean getDistanceMatrix(String url,final GoogleDistanceMatrixListeners listener) {
        ServiceBase service = new ServiceBase(ctx, url,
                null , null,
                null, ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject data) throws JResponseError {
                boolean flag = super.onResponseReceived(response, data);

                try {
                    if (data.has("status")) {
                        if (data.get("status").toString().equalsIgnoreCase("OK")) {
                            if (listener != null) {
                                // The reply is parsed into the same GoogleLocationETA type that
                                // getDirections uses.
                                listener.onSuccess(new GoogleLocationETA(new JSONObject(response)));
                            }
                        } else
                        if (data.get("status").toString().equalsIgnoreCase("OVER_QUERY_LIMIT")) {
                            if (listener != null) {
                                listener.onFailure(new JResponseError(data.get("error_message").toString(),"201",""));
                            }
                        } else
                        if (data.get("status").toString().equalsIgnoreCase("ZERO_RESULTS")) {
                            if (listener != null) {
                                listener.onFailure(new JResponseError("Google: Zero result found to draw path","201",""));
                            }
                        }
                        else {
                            if (listener != null) {
                                listener.onFailure(new JResponseError(data.get("error_message").toString(),"201",""));
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure(new JResponseError("Something went wrong, please try again","201",""));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                }
                return flag;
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
        return ApiServiceUtils.callService(ctx, service);
    }

    /**
     * Reports to GoogleLocationListeners but uses its GoogleTimeDistance overload. Implementers
     * must therefore handle both success overloads of that interface.
     */
    public boolean getTimeDistanceFromGoogle(String url, GoogleLocationListeners listener) {

        ServiceBase serviceBase = new ServiceBase(ctx, url, null, null, null, ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject data) throws JResponseError {
                boolean flag = super.onResponseReceived(response, data);
                try {
                    // Only OK and OVER_QUERY_LIMIT are told apart here; ZERO_RESULTS and every
                    // other status use the "error_message" text.
                    if (data.has("status")) {
                        if (data.get("status").toString().equalsIgnoreCase("OK")) {
                            if (listener != null) {
                                // A GoogleTimeDistance is built from a fresh parse of the raw
                                // response string.
                                listener.onSuccess(new GoogleTimeDistance(new JSONObject(response)));
                            }
                        } else
                        if (data.get("status").toString().equalsIgnoreCase("OVER_QUERY_LIMIT")) {
                            if (listener != null) {
                                listener.onFailure(new JResponseError(data.get("error_message").toString(),"201",""));
                            }
                        } else {
                            // Unlike the other lookups, ZERO_RESULTS gets no fixed message here.
                            // It needs "error_message" in the reply or surfaces as a
                            // JSONException.
                            if (listener != null) {
                                listener.onFailure(new JResponseError(data.get("error_message").toString(),"201",""));
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure(new JResponseError("Something went wrong, please try again","201",""));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                }
                return flag;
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
     * POSTs the given body to the endpoint named by R.string.api_add_fav_places with the access
     * token header. No status field is inspected: whatever reaches onResponseReceived is treated
     * as success.
     */
    public boolean addFavouritePlaces(JSONObject body , final PlaceListeners listener) {
        // The endpoint is a string resource id rather than a URL, and the URL data slot is null
        // because the add call sends everything in the body.
        ServiceBase service = new ServiceBase(ctx, R.string.api_add_fav_places,null, body,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject data) throws JResponseError {
                boolean flag = super.onResponseReceived(response, data);
                try {
                    if (listener != null) {
                        // Success requires a "data" object in the parsed reply. If it is missing
                        // or not an object, getJSONObject throws and the listener gets onFailure
                        // instead.
                        listener.onSuccess(new APlaceMainTemplate(data.getJSONObject("data")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                }
                return flag;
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
        return ApiServiceUtils.callService(ctx, service);
    }

    /**
     * Fetches favourite places with GET and the access token header, sending neither URL data nor
     * body. The reply's "data" object is wrapped in an APlaceMainTemplate, like the other
     * favourite-place calls.
     */
    public boolean getFavouritePlaces(final PlaceListeners listener) {
        // The header map comes from ServiceBase.getAccessTokenHeader(ctx) each time a request is
        // built, so each request carries the value it returns at that moment.
        ServiceBase service = new ServiceBase(ctx, R.string.api_get_fav_places,null, null,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject data) throws JResponseError {
                boolean flag = super.onResponseReceived(response, data);
                try {
                    if (listener != null) {
                        // The listener gets a single APlaceMainTemplate built from the "data"
                        // object, the same shape the add, delete and update calls deliver.
                        listener.onSuccess(new APlaceMainTemplate(data.getJSONObject("data")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                }
                return flag;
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
        return ApiServiceUtils.callService(ctx, service);
    }

    /**
     * Sends a DELETE with the access token header, passing urlData in the slot the update call
     * also uses for urlData and sending no body. The reply must still carry a "data" object to
     * count as success.
     */
    public boolean deleteFavouritePlaces(JSONObject urlData , final PlaceListeners listener) {
        // The body argument is null for DELETE; any identifiers the endpoint needs travel only in
        // urlData.
        ServiceBase service = new ServiceBase(ctx, R.string.api_delete_fav_places,urlData, null,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.DELETE) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject data) throws JResponseError {
                boolean flag = super.onResponseReceived(response, data);
                try {
                    if (listener != null) {
                        listener.onSuccess(new APlaceMainTemplate(data.getJSONObject("data")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                }
                return flag;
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
        return ApiServiceUtils.callService(ctx, service);
    }

    /**
     * Combines both inputs: urlData goes in the URL-data slot and postBody is sent as the PUT
     * body, with the access token header. Success parsing matches the other favourite-place calls.
     */
    public boolean updateFavouritePlace(JSONObject urlData ,JSONObject postBody, final PlaceListeners listener) {
        // Only the PUT call fills both the URL-data and body slots of ServiceBase.
        ServiceBase service = new ServiceBase(ctx, R.string.api_update_fav_places,urlData, postBody,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.PUT) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject data) throws JResponseError {
                boolean flag = super.onResponseReceived(response, data);
                try {
                    if (listener != null) {
                        listener.onSuccess(new APlaceMainTemplate(data.getJSONObject("data")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                }
                return flag;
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
        return ApiServiceUtils.callService(ctx, service);
    }

    /**
     * POSTs the body to a caller-given URL without any header map. It forwards the parsed reply to
     * the listener without checking status or unwrapping "data".
     */
    public boolean gdelete_testing_create_booking(String url , JSONObject body,final DeleteTestListener listener) {
        // Passing null headers means no access token is attached, matching the lookup calls rather
        // than the favourite-place calls.
        ServiceBase service = new ServiceBase(ctx, url, null, body,
                null, ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject data) throws JResponseError {
                boolean flag = super.onResponseReceived(response, data);
                try {
                    if (listener != null) {
                        // The listener receives the same parsed data object that ServiceBase
                        // handed in, not a re-parse of the raw string.
                        listener.onSuccess(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                }
                return flag;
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
        return ApiServiceUtils.callService(ctx, service);
    }
    /*** Listener Interface for getting eta from google. */
    public static interface GoogleLocationListeners {
        /**
         * Used by both getDirections, which calls this overload, and getTimeDistanceFromGoogle,
         * which calls the GoogleTimeDistance one; a single request only ever triggers one of the
         * two.
         */
        void onSuccess(GoogleLocationETA response);
        void onSuccess(GoogleTimeDistance response);
        void onFailure(Exception exception);
        void onForceLogout(Exception exception);
    }
    /**
     * Receives getDistanceMatrix results; apart from having only the GoogleLocationETA success
     * overload, its failure and force-logout calls follow the same rules as the other listeners.
     */
    public static interface GoogleDistanceMatrixListeners {
        void onSuccess(GoogleLocationETA response);
        void onFailure(Exception exception);
        void onForceLogout(Exception exception);
    }

    /***the listener to get response after calling api*/
    public static interface AutoCompleteListener {
        /**
         * The JSONObject is a new parse of the whole reply, so the implementer gets the top-level
         * "status" field as well as the payload.
         */
        void onSuccess(JSONObject response);
        void onFailure(Exception exception);
        void onForceLogout(Exception exception);
    }
    /**
     * Shared by all four favourite-place calls, so an implementer cannot tell from the callback
     * alone which operation produced the APlaceMainTemplate.
     */
    public static interface PlaceListeners {
        void onSuccess(APlaceMainTemplate response);
        void onFailure(Exception exception);
        void onForceLogout(Exception exception);
    }
    /**
     * Serves only gdelete_testing_create_booking; onSuccess receives the parsed reply object
     * unmodified, and force-update arrives as onFailure as in every other listener here.
     */
    public static interface DeleteTestListener {
        void onSuccess(JSONObject response);
        void onFailure(Exception exception);
        void onForceLogout(Exception exception);
    }
}

/*
 * Drives the spin-and-win feature over three authenticated endpoints, each with its own listener
 * type and result model. ackSpinner and spinnerValue POST a JSON body built by the caller, while
 * BookingSpinnerValue sends a GET with no body. All three read the access-token header when called
 * and return the boolean from ApiServiceUtils.callService. Every request subclass keeps the
 * superclass response result and parses the "data" object into the model when "error" is absent or
 * JSON null. Network errors, forced updates and JSON failures go to onFailure, and forced logouts
 * go to onForceLogout.
 */
package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.spinwin.ABookSpinnerTemplate;
import com.seldatix.sdk.common.model.spinwin.ASpinAndWin;
import com.seldatix.sdk.common.model.spinwin.ASpinnerValue;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONException;
import org.json.JSONObject;

public class SpinAndWinService {
    /**
     * Shared by all three requests, as the ServiceBase context and for building the token header.
     */
    Context context;

    public SpinAndWinService(Context context) {
        this.context = context;
    }

    /**
     * Callbacks for ackSpinner. The three listener interfaces in this class differ only in the
     * model type passed to onSuccess.
     */
    public static interface SpinAndWinListeners {
        public void onSuccess(ASpinAndWin option);

        public void onFailure(Exception e);

        public void onForceLogout(Exception e);
    }

    /**
     * Posts jObject to the api_spinner endpoint and, on success, passes an ASpinAndWin built from
     * the response's "data" object. A null listener is allowed and leaves only the superclass
     * handling.
     */
    public boolean ackSpinner(JSONObject jObject, final SpinAndWinListeners listener) {
        ServiceBase s = new ServiceBase(context, R.string.api_spinner, null, jObject, ServiceBase.getAccessTokenHeader(context), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String networkResponse, JSONObject response) throws JResponseError {
                // The superclass runs before any listener call, and its result is returned
                // unchanged whatever happens below.
                boolean run = super.onResponseReceived(networkResponse, response);
                try {
                    // isNull treats a missing key and a JSON null alike, so both count as success.
                    // Any other "error" value is only logged, and the listener gets no callback.
                    if (response.isNull("error")) {

                        if (listener != null) {

                            listener.onSuccess(new ASpinAndWin(response.getJSONObject("data")));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing or non-object "data" raises JSONException and becomes onFailure.
                    // Exceptions of other types, including ones thrown from the listener, are
                    // printed only.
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

            // The listener has no force-update callback, so a forced update is delivered as a
            // failure carrying the same exception.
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
     * Callbacks for spinnerValue, which carry an ASpinnerValue on success.
     */
    public static interface SpinAndWinValueListeners {
        public void onSuccess(ASpinnerValue option);

        public void onFailure(Exception e);

        public void onForceLogout(Exception e);
    }

    /**
     * Posts jObject to api_spinner_value and delivers an ASpinnerValue parsed from "data". Error
     * and logout routing matches ackSpinner.
     */
    public boolean spinnerValue(JSONObject jObject, final SpinAndWinValueListeners listener) {
        ServiceBase s = new ServiceBase(context, R.string.api_spinner_value, null, jObject, ServiceBase.getAccessTokenHeader(context), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String networkResponse, JSONObject response) throws JResponseError {
                boolean run = super.onResponseReceived(networkResponse, response);
                try {
                    if (response.isNull("error")) {

                        if (listener != null) {

                            listener.onSuccess(new ASpinnerValue(response.getJSONObject("data")));
                        }
                    } else {
                        // With a non-null "error", the listener gets no callback at all, so a
                        // caller waiting on it sees neither success nor failure.
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only JSON parse failures are forwarded; other exceptions stop at the stack
                    // trace.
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



    /**
     * Callbacks for BookingSpinnerValue, which carry an ABookSpinnerTemplate on success.
     */
    public static interface BookSpinnerListeners {
        public void onSuccess(ABookSpinnerTemplate option);

        public void onFailure(Exception e);

        public void onForceLogout(Exception e);
    }

    /**
     * Sends a GET to api_book_spinner_value with a null body, so unlike the other two methods it
     * takes no request JSON. The result is an ABookSpinnerTemplate built from "data".
     */
    public boolean BookingSpinnerValue(final BookSpinnerListeners listener) {
        ServiceBase s = new ServiceBase(context, R.string.api_book_spinner_value, null, null, ServiceBase.getAccessTokenHeader(context), ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String networkResponse, JSONObject response) throws JResponseError {
                boolean run = super.onResponseReceived(networkResponse, response);
                try {
                    if (response.isNull("error")) {

                        if (listener != null) {

                            listener.onSuccess(new ABookSpinnerTemplate(response.getJSONObject("data")));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // As in the POST methods, a JSONException from reading "data" is the only
                    // exception passed to onFailure.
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
                // Mapped to onFailure, like the force-update handling in the other two methods.
                super.onForceUpdate(e);
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        };
        return ApiServiceUtils.callService(context, s);
    }

}

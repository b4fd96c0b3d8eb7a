/*
 * Wraps a set of account, lookup and trip requests, each built as an anonymous ServiceBase
 * subclass and issued through ApiServiceUtils.callService, whose boolean each public method
 * returns. Each subclass first runs the base onResponseReceived and returns its value unchanged.
 * It then builds a model from the reply, mostly from its "data" object, and hands it to the
 * caller's listener. Transport errors and forced updates reach the listener as onFailure, and
 * forced logouts go to onForceLogout. The only shared state is the Context. It is used to build
 * each request, to read the access-token header for every call except customerAuthApi, and to
 * issue the call.
 */
package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.model.ABasicMessageCode;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.nationality.aNationalityCountryTemplate;
import com.seldatix.sdk.common.model.nearbydriver.ANearByDriverTemplate;
import com.seldatix.sdk.common.model.user.AUser;
import com.seldatix.sdk.common.model.user.AUserTemplate;
import com.seldatix.sdk.common.model.userauthentication.AUserAuthentication;
import com.seldatix.sdk.common.model.zone.AZoneTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state: every method creates a fresh ServiceBase, so one instance can start
 * several requests, each with its own listener.
 */
public class UserService {
    /**
     * Set once in the constructor and never reassigned here; the same Context goes to ServiceBase,
     * getAccessTokenHeader and callService.
     */
    Context ctx;

    public UserService(Context context) {
        this.ctx = context;
    }

    /**
     * Posts the given JSON body to the customer-auth endpoint and, on a reply without an error,
     * delivers its "data" object as an AUserAuthentication. Unlike every other request here, it
     * passes the empty params map as headers instead of ServiceBase.getAccessTokenHeader.
     */
    public boolean customerAuthApi(JSONObject jsonObject, final UserAuthListeners listener) {
        final HashMap<String, String> params = new HashMap<String, String>();
        ServiceBase basevar = new ServiceBase(ctx, R.string.api_customer_auth, null, jsonObject, params, ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String result, JSONObject jResult) throws JResponseError {
                // The base handling runs first and its result is returned at the end unchanged,
                // whatever the listener parsing below does or throws.
                boolean response = super.onResponseReceived(result, jResult);

                try {
                    // org.json's isNull is true both when "error" is absent and when it holds JSON
                    // null, so either form counts as success; any other value only logs and the
                    // listener gets no callback.
                    if (jResult.isNull("error")) {
                        if (listener != null) {
                            listener.onSuccess(new AUserAuthentication(jResult.getJSONObject("data")));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception ex) {
                    // A missing "data" object or a failing model constructor ends here; only the
                    // missing "data" object is reported to the listener as onFailure.
                    ex.printStackTrace();
                    if (listener != null && ex instanceof JSONException) {
                        listener.onFailure(ex);
                    }
                }

                return response;
            }

            @Override
            protected void onError(Exception ex) {
                // The base handler runs before the listener, so its work is already done if the
                // listener throws.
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

            @Override
            protected void onForceUpdate(Exception ex) {
                super.onForceUpdate(ex);

                if (listener != null) {
                    listener.onFailure(ex);
                }
            }
        };

        // The returned boolean comes from callService, not from the reply; the parsed result
        // reaches the caller only through the listener.
        return ApiServiceUtils.callService(ctx, basevar);
    }

    /**
     * Same flow as customerAuthApi, but sent with the access-token header; a successful reply is
     * again read as an AUserAuthentication, so the same listener type is reused.
     */
    public boolean resendOTP(JSONObject jsonObject, final UserAuthListeners listener) {
        ServiceBase baseVar = new ServiceBase(ctx, R.string.api_resend_otp, null, jsonObject,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String result, JSONObject jResult) throws JResponseError {
                boolean response = super.onResponseReceived(result, jResult);

                try {
                    if (jResult.isNull("error")) {
                        if (listener != null) {
                            listener.onSuccess(new AUserAuthentication(jResult.getJSONObject("data")));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Only a JSONException is forwarded to onFailure; any other exception thrown
                    // while building the model is just printed.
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

            @Override
            protected void onForceUpdate(Exception ex) {
                super.onForceUpdate(ex);

                if (listener != null) {
                    listener.onFailure(ex);
                }
            }
        };

        return ApiServiceUtils.callService(ctx, baseVar);
    }

    /**
     * Posts the OTP body with the access-token header; unlike resendOTP, a successful reply is
     * read as an AUserTemplate, so this call takes a UserTempLateListeners.
     */
    public boolean verifyOTP(JSONObject jsonObject, final UserTempLateListeners listener) {
        ServiceBase baseVar = new ServiceBase(ctx, R.string.api_verify_otp, null, jsonObject,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String result, JSONObject jResult) throws JResponseError {
                boolean response = super.onResponseReceived(result, jResult);

                try {
                    if (jResult.isNull("error")) {
                        if (listener != null) {
                            listener.onSuccess(new AUserTemplate(jResult.getJSONObject("data")));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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

            @Override
            protected void onForceUpdate(Exception ex) {
                super.onForceUpdate(ex);

                if (listener != null) {
                    listener.onFailure(ex);
                }
            }
        };

        return ApiServiceUtils.callService(ctx, baseVar);
    }

    /**
     * The only PUT request here: sends the body to the customer-update endpoint and returns the
     * reply's "data" as an AUserTemplate.
     */
    public boolean registerName(JSONObject jsonObject, final UserTempLateListeners listener) {
        ServiceBase baseVar = new ServiceBase(ctx, R.string.api_customer_update, null, jsonObject,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.PUT) {
            @Override
            protected boolean onResponseReceived(String result, JSONObject jResult) throws JResponseError {
                boolean response = super.onResponseReceived(result, jResult);

                try {
                    if (jResult.isNull("error")) {
                        if (listener != null) {
                            listener.onSuccess(new AUserTemplate(jResult.getJSONObject("data")));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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

            @Override
            protected void onForceUpdate(Exception ex) {
                super.onForceUpdate(ex);

                if (listener != null) {
                    listener.onFailure(ex);
                }
            }
        };

        return ApiServiceUtils.callService(ctx, baseVar);
    }

    /**
     * Fetches the current profile with a bodyless GET; it shares UserTempLateListeners with
     * verifyOTP and registerName because all three deliver an AUserTemplate.
     */
    public boolean getUser(final UserTempLateListeners listener) {

        // The body argument is null because a GET carries no JSON payload here; only the
        // access-token header is sent.
        ServiceBase baseVar = new ServiceBase(ctx, R.string.api_customer, null,
                null, ServiceBase.getAccessTokenHeader(ctx),
                ServiceBase.ServerRequestMethod.GET) {

            @Override
            protected boolean onResponseReceived(String result,
                                                 JSONObject jResult) throws JResponseError {

                boolean response = super.onResponseReceived(result, jResult);

                try {

                    if (jResult.isNull("error")) {

                        if (listener != null) {

                            listener.onSuccess(new AUserTemplate(jResult
                                    .getJSONObject("data")));
                        }
                    } else {
                        Log.e("ERROR ERROR");

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The instanceof check limits onFailure to JSON reading errors, for example a
                    // reply whose "data" is missing or is not an object.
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

            @Override
            protected void onForceUpdate(Exception ex) {
                super.onForceUpdate(ex);

                if (listener != null) {
                    listener.onFailure(ex);
                }
            }

        };
        return ApiServiceUtils.callService(ctx, baseVar);

    }

    /**
     * Differs from the other methods: the "error" field is never checked. Errors, forced logout
     * and forced update are forwarded to the listener, and a reply whose "data" cannot be read
     * is reported as onFailure.
     */
    public boolean getCountryList(final CountryListListeners listeners) {
        ServiceBase baseVar = new ServiceBase(ctx, R.string.api_get_countries, null,
                null, ServiceBase.getAccessTokenHeader(ctx),
                ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String result, JSONObject jResult) throws JResponseError {
                boolean response = super.onResponseReceived(result, jResult);
                // Only JSONException is caught, so an unchecked exception from the template
                // constructor is not caught here and the listener gets no callback for it.
                try {
                    if (listeners != null) {
                        listeners.onSuccess(new aNationalityCountryTemplate(
                                jResult.getJSONObject("data")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listeners != null) {
                        listeners.onFailure(e);
                    }
                }

                return response;
            }

            @Override
            protected void onError(Exception ex) {
                super.onError(ex);

                if (listeners != null) {
                    listeners.onFailure(ex);
                }
            }

            @Override
            protected void onForceLogout(Exception ex) {
                super.onForceLogout(ex);

                if (listeners != null) {
                    listeners.onForceLogout(ex);
                }
            }

            @Override
            protected void onForceUpdate(Exception ex) {
                super.onForceUpdate(ex);

                if (listeners != null) {
                    listeners.onFailure(ex);
                }
            }

        };

        return ApiServiceUtils.callService(ctx, baseVar);
    }

    /**
     * Sends the logout request as a GET with the access-token header. On a reply without an error,
     * the whole reply, not its "data" object, is given to ABasicMessageCode.
     */
    public boolean logoutAPi(final LogoutListeners listener) {

        ServiceBase baseVar = new ServiceBase(ctx, R.string.api_logout, null,
                null, ServiceBase.getAccessTokenHeader(ctx),
                ServiceBase.ServerRequestMethod.GET) {

            @Override
            protected boolean onResponseReceived(String result,
                                                 JSONObject jResult) throws JResponseError {

                boolean response = super.onResponseReceived(result, jResult);

                try {

                    if (jResult.isNull("error")) {

                        if (listener != null) {

                            listener.onSuccess(new ABasicMessageCode(jResult));
                        }
                    } else {
                        Log.e("ERROR ERROR");

                    }

                } catch (Exception ex) {
                    // Exceptions are only printed here; unlike the other requests, no onFailure is
                    // sent, so the caller hears nothing for a reply that cannot be read.
                    ex.printStackTrace();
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

            @Override
            protected void onForceUpdate(Exception ex) {
                super.onForceUpdate(ex);

                if (listener != null) {
                    listener.onFailure(ex);
                }
            }

        };
        return ApiServiceUtils.callService(ctx, baseVar);

    }

    /**
     * Posts the caller's JSON query and delivers the "data" object as an ANearByDriverTemplate;
     * errors and exceptions are routed as in getUser.
     */
    public boolean getNearbyDriversAPI(JSONObject jsonObject,
                                       final NearbyDriverListeners listener) {
        ServiceBase baseVar = new ServiceBase(ctx,
                R.string.api_near_by_driver_list, null, jsonObject,
                ServiceBase.getAccessTokenHeader(ctx),
                ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String result,
                                                 JSONObject jResult) throws JResponseError {
                boolean response = super.onResponseReceived(result, jResult);

                try {
                    if (jResult.isNull("error")) {
                        if (listener != null) {
                            listener.onSuccess(new ANearByDriverTemplate(
                                    jResult.getJSONObject("data")));
                        }
                    } else {
                        Log.e("ERROR ERROR");

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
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

            @Override
            protected void onForceUpdate(Exception ex) {
                super.onForceUpdate(ex);

                if (listener != null) {
                    listener.onFailure(ex);
                }
            }

        };
        return ApiServiceUtils.callService(ctx, baseVar);
    }

    /**
     * Unlike some calls here, a reply that cannot be turned into an ABooking reaches the listener
     * as onFailure instead of only being printed.
     */
    public boolean updateDestinationLocation(JSONObject jsonObject, final UpdateDestinationListeners listener) {
        ServiceBase baseVar = new ServiceBase(ctx, R.string.api_update_destination, null, jsonObject,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String result, JSONObject jResult) throws JResponseError {
                boolean response = super.onResponseReceived(result, jResult);

                try {
                    // No "error" check: every reply, including one that carries a non-null
                    // "error", goes straight to ABooking parsing.
                    if (listener != null) {
                        listener.onSuccess(new ABooking(jResult.getJSONObject("data")));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (listener != null) {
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

            @Override
            protected void onForceUpdate(Exception ex) {
                super.onForceUpdate(ex);

                if (listener != null) {
                    listener.onFailure(ex);
                }
            }

        };
        return ApiServiceUtils.callService(ctx, baseVar);
    }
    /**
     * Fetches the zone list by GET with the access-token header and delivers "data" as an
     * AZoneTemplate, with the same error and exception routing as getUser.
     */
    public boolean getZoneList(final ZoneListListeners listener) {
        ServiceBase baseVar = new ServiceBase(ctx, R.string.api_zone_list, null,
                null, ServiceBase.getAccessTokenHeader(ctx),
                ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String result,
                                                 JSONObject jResult) throws JResponseError {
                boolean response = super.onResponseReceived(result, jResult);

                try {
                    if (jResult.isNull("error")) {
                        if (listener != null) {
                            listener.onSuccess(new AZoneTemplate(
                                    jResult.getJSONObject("data")));
                        }
                    } else {
                        Log.e("ERROR ERROR");

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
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

            @Override
            protected void onForceUpdate(Exception ex) {
                super.onForceUpdate(ex);

                if (listener != null) {
                    listener.onFailure(ex);
                }
            }

        };
        return ApiServiceUtils.callService(ctx, baseVar);
    }

    public interface UserListeners {
        void onSuccess(AUser user);

        void onFailure(Exception ex);

        void onForceLogout(Exception ex);
    }

    /**
     * Callback set for customerAuthApi and resendOTP; onFailure covers transport errors, forced
     * updates and unreadable "data", while onForceLogout gets the exception from the service's
     * force-logout handler.
     */
    public interface UserAuthListeners {
        void onSuccess(AUserAuthentication user);

        void onFailure(Exception ex);

        void onForceLogout(Exception ex);
    }

    /**
     * Shared by verifyOTP, registerName and getUser; each calls onSuccess at most once per reply,
     * and only when "error" is absent or null.
     */
    public interface UserTempLateListeners {
        void onSuccess(AUserTemplate user);

        void onFailure(Exception ex);

        void onForceLogout(Exception ex);

    }

    /**
     * Used by getCountryList, which calls onSuccess for any reply whose "data" object can be read.
     */
    public interface CountryListListeners {
        void onSuccess(aNationalityCountryTemplate user);

        void onFailure(Exception ex);

        void onForceLogout(Exception ex);

    }

    /**
     * Used by logoutAPi; onSuccess receives a message object built from the entire reply.
     */
    public interface LogoutListeners {
        void onSuccess(ABasicMessageCode user);

        void onFailure(Exception ex);

        void onForceLogout(Exception ex);
    }

    /**
     * Used by getNearbyDriversAPI; onSuccess gets the driver template parsed from "data".
     */
    public interface NearbyDriverListeners {
        void onSuccess(ANearByDriverTemplate driver);

        void onFailure(Exception ex);

        void onForceLogout(Exception ex);
    }


    /**
     * Used by updateDestinationLocation; onSuccess gets the ABooking parsed from the reply's
     * "data" object.
     */
    public interface UpdateDestinationListeners {
        void onSuccess(ABooking driver);

        void onFailure(Exception ex);

        void onForceLogout(Exception ex);
    }
    /**
     * Used by getZoneList; onSuccess gets the zone template parsed from "data" when the reply
     * carries no error.
     */
    public interface ZoneListListeners {
        void onSuccess(AZoneTemplate zone);

        void onFailure(Exception ex);

        void onForceLogout(Exception ex);
    }


}

package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.model.ABasicMessageCode;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.common.model.nationality.aNationalityCountryTemplate;
import com.seldatix.sdk.common.model.nearbydriver.ANearByDriverTemplate;
import com.seldatix.sdk.common.model.user.AKioskTemplate;
import com.seldatix.sdk.common.model.user.AUser;
import com.seldatix.sdk.common.model.user.AUserTemplate;
import com.seldatix.sdk.common.model.userauthentication.AUserAuthentication;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the kiosk session, user and booking endpoints. Each method builds a one-off ServiceBase
 * subclass, hands it to ApiServiceUtils.callService and returns that call's result. Listener
 * arguments may be null, because every callback is guarded.
 */
public class KioskService {
    Context ctx;

    public KioskService(Context ctx) {
        this.ctx = ctx;
    }

    public boolean customerAuthApi(JSONObject requestParams, final UserAuthListeners listener) {
        // creating service using context and api url id and parameter object, without access token
        HashMap<String, String> headers = new HashMap<>();
        // This is the only request in the class built without getAccessTokenHeader. The map is
        // empty, so this caller adds no headers.
        final ServiceBase service = new ServiceBase(ctx, R.string.api_customer_auth, null, requestParams, headers, ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject jsonResponse) throws JResponseError {
                // The base handling runs first, and its result is what this method returns,
                // regardless of the listener outcome.
                boolean isSuccess = super.onResponseReceived(response, jsonResponse);
                try {
                    // 1. handel success response
                    if (jsonResponse.isNull("error")) {
                        // send response object to listener
                        if (listener != null) {
                            // This is reached only when "error" is absent or JSON null, since
                            // isNull is true for both. If "data" is missing or not an object, the
                            // catch prints the exception and passes it to onFailure. Exceptions
                            // thrown by onSuccess are only printed.
                            listener.onSuccess(new AUserAuthentication(jsonResponse.getJSONObject("data")));
                        }
                    }
                    // 2. handle error response
                    else {
                        // When "error" holds a value, the listener receives no callback from this
                        // method.
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    // handle general exception response
                    e.printStackTrace();
                    if (listener != null && e instanceof JSONException) {
                        listener.onFailure(e);
                    }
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
                super.onForceUpdate(error);
                // general handle error response
                if (listener != null) {
                    // UserAuthListeners has no force-update callback, so a forced update is
                    // delivered as onFailure.
                    listener.onFailure(error);
                }
            }
        };
        // call service with calling util
        return ApiServiceUtils.callService(ctx, service);
    }

    /**
     * This call shares UserAuthListeners and the AUserAuthentication parsing with customerAuthApi,
     * but unlike it, sends the access-token header.
     */
    public boolean resendOTP(JSONObject requestParams, final UserAuthListeners listener) {
        // creating service using context and api url id and parameter object
        final ServiceBase service = new ServiceBase(ctx, R.string.api_resend_otp, null, requestParams, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject jsonResponse) throws JResponseError {
                boolean isSuccess = super.onResponseReceived(response, jsonResponse);
                try {
                    // 1. handel success response
                    if (jsonResponse.isNull("error")) {
                        // send response object to listener
                        if (listener != null) {
                            listener.onSuccess(new AUserAuthentication(jsonResponse.getJSONObject("data")));
                        }
                    }
                    // 2. handle error response
                    else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    // handle general exception response
                    e.printStackTrace();
                    if (listener != null && e instanceof JSONException) {
                        listener.onFailure(e);
                    }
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
     * The verification result is parsed into AKioskTemplate, the same type and listener that
     * getUser uses.
     */
    public boolean verifyOTP(JSONObject requestParams, final KioskTemplateListeners listener) {
        // creating service using context and api url id and parameter object
        final ServiceBase service = new ServiceBase(ctx, R.string.api_verify_otp, null, requestParams, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject jsonResponse) throws JResponseError {
                boolean isSuccess = super.onResponseReceived(response, jsonResponse);
                try {
                    // 1. handel success response
                    if (jsonResponse.isNull("error")) {
                        // get kiosk template from json response
                        // send response object to listener
                        if (listener != null) {
                            listener.onSuccess(new AKioskTemplate(jsonResponse.getJSONObject("data")));
                        }
                    }
                    // 2. handle error response
                    else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    // handle general exception response
                    e.printStackTrace();
                    if (listener != null && e instanceof JSONException) {
                        listener.onFailure(e);
                    }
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
     * This is sent as a PUT to the customer-update endpoint, and the reply arrives as
     * AUserTemplate from "data".
     */
    public boolean registerName(JSONObject requestParams, final UserTempLateListeners listener) {
        // creating service using context and api url id and parameter object
        final ServiceBase service = new ServiceBase(ctx, R.string.api_customer_update, null, requestParams, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.PUT) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject jsonResponse) throws JResponseError {
                boolean isSuccess = super.onResponseReceived(response, jsonResponse);
                try {
                    // 1. handel success response
                    if (jsonResponse.isNull("error")) {
                        // get user template from json response
                        // send response object to listener
                        if (listener != null) {
                            listener.onSuccess(new AUserTemplate(jsonResponse.getJSONObject("data")));
                        }
                    }
                    // 2. handle error response
                    else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    // handle general exception response
                    e.printStackTrace();
                    if (listener != null && e instanceof JSONException) {
                        listener.onFailure(e);
                    }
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
     * This is a GET with no parameters, and "data" is parsed as AKioskTemplate.
     */
    public boolean getUser(final KioskTemplateListeners listener) {
        // creating service using context and api url id
        final ServiceBase service = new ServiceBase(ctx, R.string.api_kiosk, null, null, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject jsonResponse) throws JResponseError {
                boolean isSuccess = super.onResponseReceived(response, jsonResponse);
                try {
                    // 1. handel success response
                    if (jsonResponse.isNull("error")) {
                        // get kiosk template from json response
                        // send response object to listener
                        if (listener != null) {
                            listener.onSuccess(new AKioskTemplate(jsonResponse.getJSONObject("data")));
                        }
                    }
                    // 2. handle error response
                    else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    // handle general exception response
                    e.printStackTrace();
                    if (listener != null && e instanceof JSONException) {
                        listener.onFailure(e);
                    }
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
     * Errors and forced logout or update are handled by the base class and then forwarded to the
     * listener.
     */
    public boolean getCountryList(final CountryListListeners listeners) {
        // creating service using context and api url id
        final ServiceBase service = new ServiceBase(ctx, R.string.api_get_countries, null, null, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject jsonResponse) throws JResponseError {
                boolean isSuccess = super.onResponseReceived(response, jsonResponse);
                try {
                    // Unlike the other calls, there is no "error" check, so "data" is parsed on
                    // every response that reaches here.
                    if (listeners != null) {
                        // Only JSONException is caught here. A runtime exception thrown by the
                        // listener propagates out of onResponseReceived.
                        listeners.onSuccess(new aNationalityCountryTemplate(jsonResponse.getJSONObject("data")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listeners != null) {
                        listeners.onFailure(e);
                    }
                }
                return isSuccess;
            }

            // These overrides call super and then forward to the listener.
            @Override
            protected void onError(Exception error) {
                super.onError(error);
                if (listeners != null) {
                    listeners.onFailure(error);
                }
            }

            @Override
            protected void onForceLogout(Exception error) {
                super.onForceLogout(error);
                if (listeners != null) {
                    listeners.onForceLogout(error);
                }
            }

            @Override
            protected void onForceUpdate(Exception error) {
                super.onForceUpdate(error);
                if (listeners != null) {
                    listeners.onFailure(error);
                }
            }

        };
        // call service with calling util
        return ApiServiceUtils.callService(ctx, service);
    }

    /**
     * This is a GET with no parameters; only the access-token header identifies the session.
     */
    public boolean logoutAPi(final LogoutListeners listener) {
        // creating service using context and api url id
        final ServiceBase service = new ServiceBase(ctx, R.string.api_logout, null, null, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.GET) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject jsonResponse) throws JResponseError {
                boolean isSuccess = super.onResponseReceived(response, jsonResponse);
                try {
                    // 1. handel success response
                    if (jsonResponse.isNull("error")) {
                        // send response object to listener
                        if (listener != null) {
                            // ABasicMessageCode is built from the whole response, not from "data".
                            listener.onSuccess(new ABasicMessageCode(jsonResponse));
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
     * The POST body is requestParams, and "data" is parsed as ANearByDriverTemplate.
     */
    public boolean getNearbyDriversAPI(JSONObject requestParams, final NearbyDriverListeners listener) {
        // creating service using context and api url id and parameter object
        final ServiceBase service = new ServiceBase(ctx, R.string.api_near_by_driver_list, null, requestParams, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject jsonResponse) throws JResponseError {
                boolean isSuccess = super.onResponseReceived(response, jsonResponse);
                try {
                    // 1. handel success response
                    if (jsonResponse.isNull("error")) {
                        // send response object to listener
                        if (listener != null) {
                            listener.onSuccess(new ANearByDriverTemplate(jsonResponse.getJSONObject("data")));
                        }
                    }
                    // 2. handle error response
                    else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    // handle general exception response
                    e.printStackTrace();
                    if (listener != null && e instanceof JSONException) {
                        listener.onFailure(e);
                    }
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

    public boolean updateDestinationLocation(JSONObject requestParams, final UpdateDestinationListeners listener) {
        // creating service using context and api url id and parameter object
        final ServiceBase service = new ServiceBase(ctx, R.string.api_update_destination, null, requestParams, ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {
            @Override
            protected boolean onResponseReceived(String response, JSONObject jsonResponse) throws JResponseError {
                boolean isSuccess = super.onResponseReceived(response, jsonResponse);
                try {
                    // send response object to listener
                    if (listener != null) {
                        // There is no "error" check here, so any response that reaches this method
                        // is parsed as an ABooking from "data".
                        listener.onSuccess(new ABooking(jsonResponse.getJSONObject("data")));
                    }
                } catch (Exception e) {
                    // handle general exception response
                    e.printStackTrace();
                    // Parse failures reach the listener as onFailure. The try also wraps
                    // onSuccess, so an exception thrown inside onSuccess leads to onFailure for
                    // the same response.
                    if (listener != null) {
                        listener.onFailure(e);
                    }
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
     * Every method that forwards a forced update passes it to onFailure, since none of these
     * interfaces has a separate callback for it.
     */
    public interface UserAuthListeners {
        void onSuccess(AUserAuthentication userObject);

        void onFailure(Exception error);

        void onForceLogout(Exception e);
    }
    /**
     * This interface is used by both verifyOTP and getUser.
     */
    public interface KioskTemplateListeners {
        void onSuccess(AKioskTemplate userObject);

        void onFailure(Exception error);

        void onForceLogout(Exception e);
    }

    public interface UserListeners {
        void onSuccess(AUser userObject);

        void onFailure(Exception error);

        void onForceLogout(Exception e);
    }
    public interface UserTempLateListeners {
        void onSuccess(AUserTemplate userObject);

        void onFailure(Exception error);

        void onForceLogout(Exception e);
    }

    public interface LogoutListeners {
        void onSuccess(ABasicMessageCode baseTemplate);

        void onFailure(Exception error);

        void onForceLogout(Exception e);
    }

    public interface NearbyDriverListeners {
        void onSuccess(ANearByDriverTemplate baseTemplate);

        void onFailure(Exception error);

        void onForceLogout(Exception e);
    }

    public interface UpdateDestinationListeners {
        void onSuccess(ABooking baseTemplate);

        void onFailure(Exception error);

        void onForceLogout(Exception e);
    }

    /**
     * The argument is the aNationalityCountryTemplate from getCountryList.
     */
    public interface CountryListListeners {
        void onSuccess(aNationalityCountryTemplate bookingObject);

        void onFailure(Exception error);

        void onForceLogout(Exception e);
    }


}

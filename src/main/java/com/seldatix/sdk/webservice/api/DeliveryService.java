/*
 * Wraps four delivery endpoints (main categories, the shops of a category, the subcategories and
 * products of a shop, and search) as callback-based calls. Each public method builds an anonymous
 * ServiceBase subclass for one string-resource endpoint, adds the access-token header, and passes
 * the request to ApiServiceUtils.callService, returning that call's boolean. When a reply's
 * "error" is null or absent, its "data" object is parsed into a template and handed to the
 * caller's listener. ServiceBase errors and forced updates go to onFailure, and forced logouts go
 * to onForceLogout. The only shared state is the Context from the constructor, which every request
 * uses.
 */
package com.seldatix.sdk.webservice.api;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.model.ASearchTemplate;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.common.model.delivery.AMainCategoryTemplate;
import com.seldatix.sdk.common.model.delivery.AShopAndSubCategoryTemplate;
import com.seldatix.sdk.common.model.delivery.AShopTemplate;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.webservice.services.ApiServiceUtils;
import com.seldatix.sdk.webservice.services.ServiceBase;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryService {
    /**
     * Context given to the constructor; every API method passes it unchanged to ServiceBase,
     * getAccessTokenHeader and callService.
     */
    Context ctx;

    public DeliveryService(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Asks for the main category list by GET, with no extras and no body. The boolean comes from
     * callService, and the parsed list reaches the caller only through the listener.
     */
    public boolean getMainCategoryListAPI(final MainCategoryListeners listener) {
        // getAccessTokenHeader is evaluated once, as a constructor argument, when the request
        // object is built.
        ServiceBase base = new ServiceBase(ctx, R.string.api_get_main_category, null,
                null,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.GET) {

            @Override
            protected boolean onResponseReceived(String response, JSONObject jsonObj) throws JResponseError {
                // The superclass handler runs first, and its result is what this override returns,
                // whatever the listener code below does.
                boolean result = super.onResponseReceived(response, jsonObj);

                try {
                    // isNull is true both when "error" is missing and when it holds JSON null, so
                    // either counts as success. Example: {"error":null,"data":{}} reaches
                    // onSuccess, while {"error":"x"} is only logged and no listener method is
                    // called.
                    if (jsonObj.isNull("error")) {
                        if (listener != null) {
                            // getJSONObject throws JSONException when "data" is missing or not an
                            // object. The catch below forwards that to onFailure.
                            listener.onSuccess(new AMainCategoryTemplate(jsonObj.getJSONObject("data")));
                        }
                    } else {
                        Log.e("ERROR ERROR");
                    }
                } catch (Exception e) {
                    // A missing "data" object, a template constructor that throws, or an exception
                    // thrown inside the listener all end up here. They are printed, and a missing
                    // "data" object is also passed to onFailure.
                    e.printStackTrace();
                    // A null jsonObj raises NullPointerException, which is printed but reaches no
                    // listener method because it is not a JSONException.
                    if (listener != null && e instanceof JSONException) {
                        listener.onFailure(e);
                    }
                }
                return result;
            }

            @Override
            protected void onError(Exception errorObj) {
                // ServiceBase's own error handling runs before the listener is told, and both get
                // the same exception object.
                super.onError(errorObj);
                if (listener != null) {
                    listener.onFailure(errorObj);
                }
            }

            @Override
            protected void onForceLogout(Exception errorObj) {
                // Forced logout is the one case with its own listener callback rather than
                // onFailure.
                super.onForceLogout(errorObj);
                if (listener != null) {
                    listener.onForceLogout(errorObj);
                }
            }

            @Override
            protected void onForceUpdate(Exception errorObj) {
                // The listener has no update callback, so a forced update reaches the caller as an
                // ordinary onFailure carrying the same exception.
                super.onForceUpdate(errorObj);
                if (listener != null) {
                    listener.onFailure(errorObj);
                }
            }
        };

        return ApiServiceUtils.callService(ctx, base);
    }

    /**
     * Callbacks for getMainCategoryListAPI. onFailure can carry a transport error, a forced-update
     * exception or a JSONException from a malformed "data".
     */
    public interface MainCategoryListeners {
        void onSuccess(AMainCategoryTemplate response);

        void onFailure(Exception errorObj);

        void onForceLogout(Exception errorObj);
    }

    /**
     * Fetches the shops of one main category by POST. The category id goes into extras, and
     * jsonBody is passed as the request body.
     */
    public boolean getShopListAPI(int mainCategoryId, JSONObject jsonBody, final ShopListeners listener) {
        JSONObject extras = new JSONObject();
        try {

            extras.put("", mainCategoryId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServiceBase base = new ServiceBase(ctx, R.string.api_get_shop_list, extras,
                jsonBody,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {

            @Override
            protected boolean onResponseReceived(String response, JSONObject jsonObj) throws JResponseError {
                boolean result = super.onResponseReceived(response, jsonObj);

                try {
                    if (jsonObj.isNull("error")) {
                        if (listener != null) {
                            // AShopTemplate is built from "data" only when a listener exists, so
                            // with a null listener the payload is never parsed.
                            listener.onSuccess(new AShopTemplate(jsonObj.getJSONObject("data")));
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
     * Callbacks for getShopListAPI; onSuccess receives the shop list parsed from "data".
     */
    public interface ShopListeners {
        void onSuccess(AShopTemplate response);

        void onFailure(Exception errorObj);

        void onForceLogout(Exception errorObj);
    }

    /**
     * Same three callbacks as ShopListeners, with onSuccess also taking an AShopTemplate.
     * hitGetSubcategoryAndProductAPI takes SubcategoryAndProductListeners instead.
     */
    public interface ShopAndSubCategoryListeners {
        void onSuccess(AShopTemplate response);

        void onFailure(Exception errorObj);

        void onForceLogout(Exception errorObj);
    }

    /**
     * Fetches the subcategories and products of one shop by POST, with shop_id in extras and
     * jsonBody as the body. Success yields an AShopAndSubCategoryTemplate.
     */
    public boolean hitGetSubcategoryAndProductAPI(int shop_id, JSONObject jsonBody, final SubcategoryAndProductListeners listener) {
        JSONObject extras = new JSONObject();
        try {

            extras.put("", shop_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServiceBase base = new ServiceBase(ctx, R.string.api_get_subcategory_and_product, extras,
                jsonBody,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {

            @Override
            protected boolean onResponseReceived(String response, JSONObject jsonObj) throws JResponseError {
                boolean result = super.onResponseReceived(response, jsonObj);

                try {
                    if (jsonObj.isNull("error")) {
                        if (listener != null) {
                            listener.onSuccess(new AShopAndSubCategoryTemplate(jsonObj.getJSONObject("data")));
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
     * Callbacks for hitGetSubcategoryAndProductAPI. The success type differs from ShopListeners,
     * so the two interfaces cannot be swapped.
     */
    public interface SubcategoryAndProductListeners {
        void onSuccess(AShopAndSubCategoryTemplate response);

        void onFailure(Exception errorObj);

        void onForceLogout(Exception errorObj);
    }

    /**
     * Runs a search by POST, placing value in extras beside the caller's jsonBody. A successful
     * reply's "data" becomes an ASearchTemplate.
     */
    public boolean searchAPI(int value,JSONObject jsonBody, final SearchListeners listener) {
        JSONObject extras = new JSONObject();
        try {

            extras.put("", value);

        } catch (Exception e) {
            e.printStackTrace();
        }
        ServiceBase base = new ServiceBase(ctx, R.string.api_search, extras,
                jsonBody,
                ServiceBase.getAccessTokenHeader(ctx), ServiceBase.ServerRequestMethod.POST) {

            // Carries no @Override annotation, but its signature matches ServiceBase's handler, so
            // it still overrides it exactly as the other methods do.
            protected boolean onResponseReceived(String response, JSONObject jsonObj) throws JResponseError {
                boolean result = super.onResponseReceived(response, jsonObj);

                try {
                    if (jsonObj.isNull("error")) {
                        if (listener != null) {
                            listener.onSuccess(new ASearchTemplate(jsonObj.getJSONObject("data")));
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
     * Callbacks for searchAPI, with the same failure and logout split as the other listeners in
     * this class.
     */
    public interface SearchListeners {
        void onSuccess(ASearchTemplate response);

        void onFailure(Exception errorObj);

        void onForceLogout(Exception errorObj);
    }
}

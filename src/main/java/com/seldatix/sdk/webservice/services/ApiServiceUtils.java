/*
 * Builds request URLs for the API and starts service calls on background threads. A URL is made of
 * three parts: the protocol and host from ApiServicePreferences, then "/api/v1/" plus the string
 * resource named by the action id, then one path segment per request parameter. callService starts
 * a runnable on a new thread only when Utils reports a network connection.
 */
package com.seldatix.sdk.webservice.services;

import android.content.Context;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;
import com.seldatix.sdk.webservice.preferences.ApiServicePreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Utils class for ApiServices
 *
 *
 */
public class ApiServiceUtils {

    static String getUrl(Context ctx, int actionId, JSONObject params) {
        return getCompleteApiUrl(ctx, actionId, params);
    }

    private static String getCompleteApiUrl(Context ctx, int actionId, JSONObject params) {
        return addQueryToUrl(getBaseUrl(ctx) + getApiUrl(ctx, actionId), params);
    }
    private static String getBaseUrl(Context mContext) {
        String url = ApiServicePreferences.getServerProtocol() + "://" + ApiServicePreferences.getServerUrl(mContext);
        return url;
    }
    /**
     * Reads the base URL from KeychainManager. If that throws, it falls back to the same protocol
     * and host that getBaseUrl builds.
     */
    private static String getBaseUrlSetOnFirebase(Context mContext) {
        String url ;
        try {
            url= KeychainManager.getBaseURL(mContext);

        }
        catch (Exception ex) {
            ex.printStackTrace();
            // in case it failed retrieve default
            url= ApiServicePreferences.getServerProtocol() + "://" + ApiServicePreferences.getServerUrl(mContext);
        }
        return url;
    }

    private static String getApiUrl(Context context, int actionId) {
        // actionId is a string resource id resolved through the context, so an id that is not a
        // string resource makes getString throw.
        return "/api/v1/" + context.getString(actionId);
    }

    private static String addQueryToUrl(String url, JSONObject requestParams) {
        if (requestParams != null && requestParams.length() > 0) {
           Iterator<String> it = requestParams.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                try {
                    // Each key is joined directly to its URL-encoded value with no separator, so
                    // {"id":"a b"} appends "/ida+b". When the value is absent, the "" default
                    // leaves just "/id".
                    String urlValue = key + (URLEncoder.encode(AJSONObject.optString(requestParams, key, ""), "UTF-8"));
                    url = url + "/" + urlValue;
                } catch (UnsupportedEncodingException e) {
                    Log.e(ServiceBase.TAG, e.getMessage() + " At addQueryToUrl(...) of ApiServiceUtils");
                    e.printStackTrace();
                }
            }
        }
        return url;
    }
    public static boolean callService(Context context, Runnable runnable) {
        return callService(context, runnable, true);
    }

    public static boolean callService(Context context, Runnable runnable, boolean showError) {
        boolean isStartThread=false;
        // Returns false without starting anything when there is no connection; showError is handed
        // on to the connectivity check.
        if (Utils.isNetworkConnected(context,showError )) {
            Thread thread = new Thread(runnable);
            thread.setName(runnable.getClass().getName());
            thread.start();
            isStartThread=true;
        }

        return isStartThread;
    }

}

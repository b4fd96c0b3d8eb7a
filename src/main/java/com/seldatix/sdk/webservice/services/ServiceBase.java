/*
 * Runnable base for API requests. Each constructor resolves the request URL, through
 * ApiServiceUtils unless a URL string is given, and merges default device headers into the
 * caller's headers. It then stores the URL, method, headers, body and version-check flag in the
 * inherited fields. run() passes those fields to requestApiOperation, or reports an error when no
 * URL was built. ApiServiceUtils.callService can run an instance on its own thread. The callback
 * overrides in this class do nothing, and both boolean callbacks return false.
 */
package com.seldatix.sdk.webservice.services;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.auth.AccessToken;
import com.seldatix.sdk.common.keychain.KeychainManager;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.utils.Utils;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

public  class ServiceBase extends ApiServiceBase implements Runnable {
    public static final String TAG = "zhr_api";
    public ServiceBase(Context ctx, int serviceId, JSONObject inputParams, JSONObject body, boolean isMultipart, HashMap<String, String> headers, boolean validateVersion, ServerRequestMethod serverRequestMethod) {
        super(ctx);
        this.initialize(ctx,ApiServiceUtils.getUrl(ctx, serviceId, inputParams), body, isMultipart, headers, validateVersion, serverRequestMethod);
    }

    /**
     * Same as the full constructor, with isMultipart fixed to false.
     */
    public ServiceBase(Context ctx, int serviceId, JSONObject inputParams, JSONObject body, HashMap<String, String> headers, boolean validateVersion, ServerRequestMethod serverRequestMethod) {
        super(ctx);
        this.initialize(ctx,ApiServiceUtils.getUrl(ctx, serviceId, inputParams), body, false, headers, validateVersion, serverRequestMethod);

    }

    /**
     * Same as the full constructor, with validateVersion fixed to true.
     */
    public ServiceBase(Context ctx, int serviceId, JSONObject inputParams, JSONObject body, boolean isMultipart, HashMap<String, String> headers, ServerRequestMethod serverRequestMethod) {
        super(ctx);
        this.initialize(ctx,ApiServiceUtils.getUrl(ctx, serviceId, inputParams), body, isMultipart, headers, true, serverRequestMethod);

    }

    /**
     * Both defaults apply here: isMultipart is false and validateVersion is true.
     */
    public ServiceBase(Context ctx, int serviceId, JSONObject inputParams, JSONObject body, HashMap<String, String> headers, ServerRequestMethod serverRequestMethod) {
        super(ctx);
        this.initialize(ctx,ApiServiceUtils.getUrl(ctx, serviceId, inputParams), body, false, headers, true, serverRequestMethod);

    }

    /**
     * The URL is used exactly as given, and inputParams is not applied, so any parameter segments
     * must already be part of requestApiUrl.
     */
    public ServiceBase(Context ctx, String requestApiUrl, JSONObject inputParams, JSONObject body, HashMap<String, String> headers, ServerRequestMethod serverRequestMethod) {
        super(ctx);
        this.initialize(ctx,requestApiUrl, body, false, headers, true, serverRequestMethod);
    }

    private void initialize(Context ctx, String requestApiUrl, JSONObject body, boolean isMultipart, HashMap<String, String> headers, boolean validateVersion, ServerRequestMethod serverRequestMethod) {
        super.validateVersion = validateVersion;
        super.method = serverRequestMethod;
        super.requestUrl = requestApiUrl;
        // The caller's map is modified in place and kept as the request headers, so a map shared
        // between requests receives the defaults each time.
        super.headers = bindDefaultHeaders(ctx, headers);
        super.requestParams = body;
    }
    @Override
    public void run() {
        // A null URL skips the network call and sends a JResponseError carrying the
        // null_request_url_msg string to onError, which this class leaves empty.
        if (super.requestUrl != null) {
            this.requestApiOperation(super.requestUrl, super.method, super.headers, super.requestParams);
        } else {
            this.onError(new JResponseError(this.ctx.getResources().getString(R.string.null_request_url_msg)));
        }
    }
    private HashMap<String, String> bindDefaultHeaders(Context context, HashMap<String, String> headers) {
        // A null argument gets a fresh map. Keys the caller already set under a default header
        // name are overwritten by putAll.
        if (headers == null) {
            headers = new HashMap();
        }
        headers.putAll(getDefaultHeaders(context));
        return headers;
    }

    /**
     * getDefaultHeaders
     *
     * @param context
     * @return HashMap<String, String>
     */
    private static HashMap<String, String> getDefaultHeaders(Context context) {
        HashMap<String, String> headers = new HashMap();
        // Values are read again on every construction. device-id is the Settings.Secure
        // ANDROID_ID, and deviceosversion is the SDK level as text, for example "33".
        headers.put("accept-language", Utils.getPreferredLanguage(context));
        headers.put("device-id",
                Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID) );

        headers.put("app-version", Utils.getAppVersionCode(context));
        headers.put("device", "android");
        headers.put("apikey","YOUR_API_KEY");
        headers.put("devicemodel", android.os.Build.MODEL);
        headers.put("deviceosversion",android.os.Build.VERSION.SDK_INT+"");
        headers.put("devicename", android.os.Build.MANUFACTURER);

        return headers;
    }

    /**
     * getAccessTokenHeader
     *
     * @param context
     * @return HashMap<String, String>
     *
     */
    public static HashMap<String, String> getAccessTokenHeader(Context context) {
        // Authorization is set on every path: "Bearer <token>" when a token string exists,
        // otherwise a diagnostic text. The returned map therefore always holds exactly one entry.
        HashMap headers = new HashMap();
        String message;
        try {
            AccessToken token = KeychainManager.getAccessToken(context);
            if(token.getToken()!=null) {
                message="Bearer "+token.getToken();
            }
            //return failed token messages
            else{
                message= "token.getToken() IS NULL";
            }

        } catch (Exception e) {
            e.printStackTrace();
            message  ="StaticContext.getAccessToken(context) Sends the exception: "+e.getMessage();
        }
        headers.put("Authorization", message);

        return headers;
    }


    @Override
    protected void onError(Exception e) {

    }

    @Override
    protected void onForceUpdate(Exception e) {

    }

    @Override
    protected void onForceLogout(Exception e) {

    }

    @Override
    protected void onDone(Object response) {

    }

    @Override
    protected boolean onResponseReceived(String responseCode, JSONObject response) throws JResponseError {
        return false;
    }

    @Override
    protected void onProgressUpdate(int uploadedBytes, int fileLength, String fileName) {

    }

    @Override
    protected boolean onStreamReceived(InputStream inputStream) throws JResponseError {
        return false;
    }

    /**
     * One of these values is stored as the inherited method field and passed unchanged to
     * requestApiOperation by run().
     */
    public enum ServerRequestMethod {
        GET,
        POST,
        DELETE,
        MULTIPART,
        PUT
    }
}

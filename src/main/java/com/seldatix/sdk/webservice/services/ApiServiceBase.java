package com.seldatix.sdk.webservice.services;

import android.content.Context;

import com.seldatix.sdk.R;
import com.seldatix.sdk.common.model.JResponseError;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one HTTP request synchronously on the calling thread and routes the outcome to exactly one
 * of onResponseReceived, onError, onForceLogout or onForceUpdate, then always calls onDone.
 */
public abstract class ApiServiceBase {
    private static final int TIMEOUT_MILLIS = 30000;

    protected Context ctx;
    protected boolean validateVersion;
    protected ServiceBase.ServerRequestMethod method;
    protected String requestUrl;
    protected HashMap<String, String> headers;
    protected JSONObject requestParams;

    public ApiServiceBase(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * POST and PUT send body as JSON ("{}" when null); GET and DELETE send no body.
     * HTTP 401 goes to onForceLogout, HTTP 426 to onForceUpdate when validateVersion is set, any
     * other failure status or an IOException to onError. A 2xx reply whose top-level "error" is
     * not null goes to onError; otherwise onResponseReceived gets the raw text and the parsed
     * object, and a JResponseError it throws goes to onError.
     */
    protected void requestApiOperation(String url, ServiceBase.ServerRequestMethod method, HashMap<String, String> headers, JSONObject body) {
        JSONObject json = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.toString());
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (method == ServiceBase.ServerRequestMethod.POST || method == ServiceBase.ServerRequestMethod.PUT) {
                byte[] bytes = (body != null ? body.toString() : "{}").getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(bytes);
                outputStream.close();
            }

            int status = connection.getResponseCode();
            InputStream inputStream = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String rawBody = readText(inputStream);
            Log.d(ServiceBase.TAG, method + " " + url + " -> " + status);
            try {
                json = new JSONObject(rawBody);
            } catch (JSONException e) {
                json = null;
            }

            if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                onForceLogout(getReplyError(json));
            } else if (validateVersion && status == 426) {
                onForceUpdate(getReplyError(json));
            } else if (status < 200 || status >= 300 || json == null || !json.isNull("error")) {
                onError(getReplyError(json));
            } else {
                try {
                    onResponseReceived(rawBody, json);
                } catch (JResponseError e) {
                    onError(e);
                }
            }
        } catch (IOException e) {
            Log.e(ServiceBase.TAG, e.getMessage() + " At requestApiOperation(...) of ApiServiceBase");
            onError(new JResponseError(ctx.getString(R.string.default_response_error_msg)));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            onDone(json);
        }
    }

    /**
     * From the reply's "error" object; the default message when the reply has none.
     */
    private JResponseError getReplyError(JSONObject json) {
        JSONObject error = json != null ? json.optJSONObject("error") : null;
        if (error != null) {
            return new JResponseError(Utils.getMapFromJsonObject(error));
        }
        return new JResponseError(ctx.getString(R.string.default_response_error_msg));
    }

    private static String readText(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return "";
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, count);
        }
        inputStream.close();
        return outputStream.toString("UTF-8");
    }

    protected abstract void onError(Exception e);

    protected abstract void onForceUpdate(Exception e);

    protected abstract void onForceLogout(Exception e);

    protected abstract void onDone(Object response);

    protected abstract boolean onResponseReceived(String responseCode, JSONObject response) throws JResponseError;

    protected abstract void onProgressUpdate(int uploadedBytes, int fileLength, String fileName);

    protected abstract boolean onStreamReceived(InputStream inputStream) throws JResponseError;
}

/*
 * Resolves the API server base URL from the application's package name, so each of four known
 * packages reads its own string resource, with the customer and vendor packages sharing one. The
 * public getServerUrl and isDefaultServer both go through a private overload that ignores its
 * validate flag and returns the default URL. The protocol is fixed to https.
 */
package com.seldatix.sdk.webservice.preferences;

import android.content.Context;

import com.seldatix.sdk.R;

public class ApiServicePreferences {
    public static String getServerUrl(Context context) {
        return ApiServicePreferences.getServerUrl(context, true);
    }

    public static boolean isDefaultServer(Context context) {
        String serverUrl = ApiServicePreferences.getServerUrl(context, true);
        String defaultServerUrl = getDefaultUrl(context);
        return serverUrl.equals(defaultServerUrl);
    }

    private static String getServerUrl(Context context, boolean validate) {
        return getDefaultUrl(context);
    }

    private static String getDefaultUrl(Context context) {
        // A package name matching none of the four branches leaves this initial empty string as
        // the result. Matching ignores case.
        String rc = "";
        String packageName = context.getPackageName();
        if (packageName.equalsIgnoreCase("com.seldatix.driver")) {
            rc = context.getString(R.string.api_server_driver);
        } else if (packageName.equalsIgnoreCase("com.seldatix.customer")) {
            rc = context.getString(R.string.api_server);
        } else if (packageName.equalsIgnoreCase("com.seldatix.vendor")) {
            rc = context.getString(R.string.api_server);
        } else if (packageName.equalsIgnoreCase("com.seldatix.kiosk")) {
            rc = context.getString(R.string.api_server_kiosk);
        }
        return rc;
    }

    private static boolean validateUrl(String url, String checkURL) {
        boolean rc = true;
        // This is true when url is null, empty, or equal to checkURL ignoring case. For example,
        // "API" against "api" gives true, and "a" against "b" gives false.
        rc = ((url == null) || (url.isEmpty()) || (url.equalsIgnoreCase(checkURL)));
        return rc;
    }

    public enum ServerUrlProtocolType {
        http,
        https
    }

    public static String getServerProtocol() {
        // This is the enum constant's name, so the result is always "https".
        String rc = ServerUrlProtocolType.https.toString();
        return rc;
    }
}

/*
 * Null-aware wrappers over org.json getters. Each first calls isNull, which is true for a missing
 * key or an explicit JSON null, and then returns its own default instead of deferring to
 * JSONObject. The jsonObject argument must not be null, since isNull is called on it directly.
 */
package com.seldatix.sdk.common.crypto;

import org.json.JSONArray;
import org.json.JSONObject;

public class AJSONObject {

    /**
     * For {"a": null} or a missing "a" this returns null rather than a string.
     */
    public static String optString(JSONObject jsonObject, String string) {
        if (jsonObject.isNull(string)) {
            return null;
        } else {
            return jsonObject.optString(string);
        }
    }

    /**
     * The fallback overloads return fallback when the key is missing or null. They pass the same
     * fallback to JSONObject for a value that is present but cannot be converted.
     */
    public static String optString(JSONObject jsonObject, String string, String fallback) {
        if (jsonObject.isNull(string)) {
            return fallback;
        } else {
            return jsonObject.optString(string, fallback);
        }
    }

    /**
     * A missing or null key gives NaN, and a present but non-numeric value is left to
     * JSONObject.optDouble.
     */
    public static double optDouble(JSONObject jsonObject, String string) {
        if (jsonObject.isNull(string)) {
            return Double.NaN;
        } else {
            return jsonObject.optDouble(string);
        }
    }

    public static double optDouble(JSONObject jsonObject, String string, double fallback) {
        if (jsonObject.isNull(string)) {
            return fallback;
        } else {
            return jsonObject.optDouble(string, fallback);
        }
    }

    /**
     * A missing or null key gives Long.MIN_VALUE, so a caller can tell an absent value from a
     * stored 0.
     */
    public static Long optLong(JSONObject jsonObject, String string) {
        if (jsonObject.isNull(string)) {
            return Long.MIN_VALUE;
        } else {
            return jsonObject.optLong(string);
        }
    }

    public static Long optLong(JSONObject jsonObject, String string, Long fallback) {
        if (jsonObject.isNull(string)) {
            return fallback;
        } else {
            return jsonObject.optLong(string, fallback);
        }
    }

    /**
     * Unlike optLong, a missing or null key gives 0 here, which cannot be told apart from a stored
     * 0.
     */
    public static int optInt(JSONObject jsonObject, String string) {
        if (jsonObject.isNull(string)) {
            return 0;
        } else {
            return jsonObject.optInt(string);
        }
    }

    public static int optInt(JSONObject jsonObject, String string, int fallback) {
        if (jsonObject.isNull(string)) {
            return fallback;
        } else {
            return jsonObject.optInt(string, fallback);
        }
    }

    public static JSONObject optJSONObject(JSONObject jsonObject, String string) {
        if (jsonObject.isNull(string)) {
            return null;
        } else {
            return jsonObject.optJSONObject(string);
        }
    }

    public static JSONArray optJSONArray(JSONObject jsonObject, String string) {
        if (jsonObject.isNull(string)) {
            return null;
        } else {
            return jsonObject.optJSONArray(string);
        }
    }

    public static boolean optBoolean(JSONObject jsonObject, String string) {
        if (jsonObject.isNull(string)) {
            return false;   // Default
        } else {
            return jsonObject.optBoolean(string);
        }
    }

}

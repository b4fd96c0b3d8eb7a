package com.seldatix.sdk.common.crypto;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers where a missing key and an explicit JSON null both count as "no value", since isNull is
 * true for both. Each then returns a sentinel or the fallback. jsonObject must not be null.
 */
public class AJSONObject {

    /**
     * Missing or null gives null rather than a string. Other values are coerced, e.g. the number 5
     * becomes "5".
     */
    public static String optString(JSONObject jsonObject, String string) {
        String temp = null;
        if (jsonObject.isNull(string)) {
            return temp;
        } else {
            temp = jsonObject.optString(string);
            return temp;
        }
    }

    public static String optString(JSONObject jsonObject, String string, String fallback) {
        String temp;
        if (jsonObject.isNull(string)) {
            temp = fallback;
        } else {
            temp = jsonObject.optString(string, fallback);
        }
        return temp;
    }

    /**
     * Missing or null gives NaN. A non-numeric value also gives NaN. Test the result with
     * Double.isNaN, not ==.
     */
    public static double optDouble(JSONObject jsonObject, String string) {
        double temp;
        if (jsonObject.isNull(string)) {
            temp = Double.NaN;
            return temp;
        } else {
            temp = jsonObject.optDouble(string);
            return temp;
        }
    }

    public static double optDouble(JSONObject jsonObject, String string, double fallback) {
        double temp;
        if (jsonObject.isNull(string)) {
            temp = fallback;
        } else {
            temp = jsonObject.optDouble(string, fallback);
        }
        return temp;
    }

    /**
     * Missing or null gives Long.MIN_VALUE, never null. A non-numeric value gives 0.
     */
    public static Long optLong(JSONObject jsonObject, String string) {
        Long temp = null;
        if (jsonObject.isNull(string)) {
            temp = Long.MIN_VALUE;
            return temp;
        } else {
            temp = jsonObject.optLong(string);
            return temp;
        }
    }

    /**
     * fallback must be non-null. It is unboxed when the key is present.
     */
    public static Long optLong(JSONObject jsonObject, String string, Long fallback) {
        Long temp;
        if (jsonObject.isNull(string)) {
            temp = fallback;
        } else {
            temp = jsonObject.optLong(string, fallback);
        }
        return temp;
    }

    /**
     * Missing or null gives 0, which cannot be told apart from a real 0.
     */
    public static int optInt(JSONObject jsonObject, String string) {
        int temp;
        if (jsonObject.isNull(string)) {
            temp = 0;
            return temp;
        } else {
            temp = jsonObject.optInt(string);
            return temp;
        }
    }

    /**
     * The fallback is also used when the value cannot be read as a number.
     */
    public static int optInt(JSONObject jsonObject, String string, int fallback) {
        int temp;
        if (jsonObject.isNull(string)) {
            temp = fallback;
        } else {
            temp = jsonObject.optInt(string, fallback);
        }
        return temp;
    }

    public static JSONObject optJSONObject(JSONObject jsonObject, String string) {
        JSONObject temp = null;
        if (jsonObject.isNull(string)) {
            return temp;
        } else {
            temp = jsonObject.optJSONObject(string);
            return temp;
        }
    }

    public static JSONArray optJSONArray(JSONObject jsonObject, String string) {
        JSONArray temp = null;
        if (jsonObject.isNull(string)) {
            return temp;
        } else {
            temp = jsonObject.optJSONArray(string);
            return temp;
        }
    }

    /**
     * Missing or null gives false. The string "true" also reads as true.
     */
    public static boolean optBoolean(JSONObject jsonObject, String string) {
        boolean temp = false;
        if (jsonObject.isNull(string)) {
            temp = false;   // Default
            return temp;
        } else {
            temp = jsonObject.optBoolean(string);
            return temp;
        }
    }

}

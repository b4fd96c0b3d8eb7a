/*
 * Maps a phone number record between JSON and fields: country code, local number and full number.
 * toJson writes back the same keys, and two getters return the number as text.
 */
package com.seldatix.sdk.common.model.mobile;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AMobile extends JsonObj {
    private String countryCode;
    private String phoneNumber;
    private String fullMobileNumber;

    public AMobile(JSONObject jsonObject) {
        super(jsonObject);
        if (!isEmpty) {
            this.countryCode = AJSONObject.optString(jsonObject, "country_code");
            this.phoneNumber = AJSONObject.optString(jsonObject, "phone_number");
            this.fullMobileNumber = AJSONObject.optString(jsonObject, "full_mobile_number");
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.putOpt("country_code", this.countryCode);
            object.putOpt("phone_number", this.phoneNumber);
            object.putOpt("full_mobile_number", this.fullMobileNumber);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at AMobile toJson Module!!");
            e.printStackTrace();
        }
        return object;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Concatenating with "" turns a null field into the text "null" instead of returning null.
     */
    public String getFullMobileNumber() {
        return fullMobileNumber+"";
    }

    /**
     * Joins the two parts with one space, e.g. "965" and "5551234" give "965 5551234"; a null part
     * prints as "null".
     */
    public String getFullMobileNumberWithPlus() {
        return String.format("%s %s", countryCode, phoneNumber);
    }
}

/*
 * Carries a token and otp pair, built either directly from two strings or from a JSON object, and
 * serializes both to the keys token and otp.
 */
package com.seldatix.sdk.common.model.userauthentication;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AUserAuthentication extends JsonObj {

    public String token, otp;

    /**
     * This constructor has no explicit super call, so it runs JsonObj's no-argument constructor
     * and never goes through the JSON path or its isEmpty check.
     */
    public AUserAuthentication(String token, String otp) {
        this.token = token;
        this.otp = otp;
    }

    public AUserAuthentication(JSONObject jsonObject) {
        super(jsonObject);

        if (!isEmpty) {
            token = AJSONObject.optString(jsonObject, "token");
            otp = AJSONObject.optString(jsonObject, "otp");
        }

    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // A null token or otp, for example from the string constructor given null, leaves that
            // key out of the output.
            json.putOpt("token", token);
            json.putOpt("otp", otp);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at AUserAuthentication toJson Module!!");
            e.printStackTrace();
        }
        return json;
    }
}

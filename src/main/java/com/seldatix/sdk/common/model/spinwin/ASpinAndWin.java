/*
 * Reads the youtube and otp strings from a JSON object; both stay null when the base class marks
 * the input empty.
 */
package com.seldatix.sdk.common.model.spinwin;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class ASpinAndWin extends JsonObj {

    private String youtube, otp;

    public ASpinAndWin(JSONObject obj) {
        super(obj);

        if (!isEmpty) {

            youtube = AJSONObject.optString(obj, "youtube");
            otp = AJSONObject.optString(obj, "otp");

        }
    }

    public String getYoutube() {
        return youtube;
    }

    public String getOtp() {
        return otp;
    }
}

/*
 * Holds five account-progress flags (terms accepted, OTP verified, email verified, user name
 * exists, referred), read as booleans and written back under the same keys.
 */
package com.seldatix.sdk.common.model.user;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AUserAction extends JsonObj {
    public boolean isTermsAccepted;
    public boolean isOtpVerified;
    public boolean isEmailVerified;
    public boolean isUserNameExist;
    public boolean IsReferred;

    public AUserAction(JSONObject js) {
        super(js);
        if (!super.isEmpty) {
            isTermsAccepted = AJSONObject.optBoolean(js, "is_terms_accepted");
            isOtpVerified = AJSONObject.optBoolean(js, "is_otp_verified");
            isEmailVerified = AJSONObject.optBoolean(js, "is_email_verified");
            isUserNameExist = AJSONObject.optBoolean(js, "is_user_name_exist");
            // The key is "Is_referred" with a capital I, matching the field name, and it must stay
            // that way to read and write the same value.
            IsReferred = AJSONObject.optBoolean(js, "Is_referred");
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject js = super.toJson();

        try {
            // Every flag is written, true or false, because primitive booleans are never null; a
            // model built from empty input writes all five as false.
            js.putOpt("is_terms_accepted", isTermsAccepted);
            js.putOpt("is_otp_verified", isOtpVerified);
            js.putOpt("is_email_verified", isEmailVerified);
            js.putOpt("is_user_name_exist", isUserNameExist);
            js.putOpt("Is_referred", IsReferred);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at AUserAction toJson Module!!");
            e.printStackTrace();
        }

        return js;
    }
}

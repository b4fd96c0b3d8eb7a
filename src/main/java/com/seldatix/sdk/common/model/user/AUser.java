/*
 * Models a user account: plain string fields for identity, dates and address, a spinner flag and
 * amount, and seven nested models for cancellation, mobile number, action flags, country, OTP,
 * full name and image. The constructor fills every field from snake_case keys when the input is
 * non-empty. toJson writes them back under the same keys, with each nested model serialized
 * through its own toJson.
 */
package com.seldatix.sdk.common.model.user;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.common.model.booking.cancellation.ACancellationTemplate;
import com.seldatix.sdk.common.model.mobile.AMobile;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AUser extends JsonObj {

    public String _id;
    public String accountStatus;
    public String lang;
    public String updatedAt;
    public String createdAt;
    public String email;
    public String dateOfBirth;
    public String referralCode;
    public boolean showSpinner;
    public String spinner_amount;
    public String governorate;
    public String location;
    public String block;
    public String street;
    public String house;

    public ACancellationTemplate cancellation;
    public AMobile mobileNumber;
    public AUserAction userAction;
    public ACountry country;
    public AOtp aOtp;
    public AUserName aUserName;
    public AImageTemplate aImageTemplate;

    public AUser(JSONObject js) {
        super(js);
        if (!super.isEmpty) {
            _id = AJSONObject.optString(js, "_id");
            accountStatus = AJSONObject.optString(js, "account_status");
            lang = AJSONObject.optString(js, "lang");
            updatedAt = AJSONObject.optString(js, "updated_at");
            createdAt = AJSONObject.optString(js, "created_at");
            email = AJSONObject.optString(js, "email");
            dateOfBirth = AJSONObject.optString(js, "date_of_birth");
            referralCode = AJSONObject.optString(js, "referral_code");
            // showSpinner is a primitive, so it stays false unless the helper returns true for
            // "show_spinner".
            showSpinner = AJSONObject.optBoolean(js, "show_spinner");
            // spinner_amount gets an explicit "" default; the other strings use the helper's
            // default.
            spinner_amount = AJSONObject.optString(js, "spinner_amount", "");
            governorate = AJSONObject.optString(js, "governorate");
            location = AJSONObject.optString(js, "location");
            block = AJSONObject.optString(js, "block");
            street = AJSONObject.optString(js, "street");
            house = AJSONObject.optString(js, "house");

            // Each nested model is built even if its key is missing, since only the result of
            // optJSONObject is passed on; so after a non-empty parse none of these seven fields is
            // null.
            cancellation = new ACancellationTemplate(AJSONObject.optJSONObject(js, "cancellation"));
            mobileNumber = new AMobile(AJSONObject.optJSONObject(js, "mobile_number"));
            userAction = new AUserAction(AJSONObject.optJSONObject(js, "user_action_status"));
            country = new ACountry(AJSONObject.optJSONObject(js, "country"));
            aOtp = new AOtp(AJSONObject.optJSONObject(js, "otp"));
            aUserName = new AUserName(AJSONObject.optJSONObject(js, "full_name"));
            aImageTemplate = new AImageTemplate(AJSONObject.optJSONObject(js, "image"));

        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject js = super.toJson();

        try {
            js.putOpt("_id", _id);
            js.putOpt("account_status", accountStatus);
            js.putOpt("lang", lang);
            js.putOpt("updated_at", updatedAt);
            js.putOpt("created_at", createdAt);
            js.putOpt("email", email);
            js.putOpt("date_of_birth", dateOfBirth);
            js.putOpt("referral_code", referralCode);
            // The boolean is boxed and never null, so "show_spinner" is always written, even for a
            // user built from empty input.
            js.putOpt("show_spinner", showSpinner);
            js.putOpt("spinner_amount", spinner_amount);
            js.putOpt("governorate", governorate);
            js.putOpt("location", location);
            js.putOpt("block", block);
            js.putOpt("street", street);
            js.putOpt("house", house);

            // These null checks matter only when the constructor skipped parsing or a caller later
            // set the field to null.
            if (mobileNumber != null) js.putOpt("mobile_number", mobileNumber.toJson());
            if (userAction != null) js.putOpt("user_action_status", userAction.toJson());
            if (country != null) js.putOpt("country", country.toJson());
            if (aOtp != null) js.putOpt("otp", aOtp.toJson());
            if (aUserName != null) js.putOpt("full_name", aUserName.toJson());
            if (aImageTemplate != null) js.putOpt("image", aImageTemplate.toJson());
            // cancellation is written last but read first; the order does not matter, since
            // JSONObject keys carry no order.
            if (cancellation != null) js.putOpt("cancellation", cancellation.toJson());

        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at AUser toJson Module!!");
            e.printStackTrace();
        }

        return js;
    }
}

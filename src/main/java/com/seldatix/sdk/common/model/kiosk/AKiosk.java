/*
 * Maps a kiosk account record between its snake_case JSON form and public fields, with a nested
 * name object and a nested mobile object. The constructor reads each key only when the inherited
 * isEmpty flag is false. toJson writes the same keys back on top of the base JSON, so a parsed
 * kiosk can be serialized again under the same names.
 */
package com.seldatix.sdk.common.model.kiosk;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.common.model.mobile.AMobile;
import com.seldatix.sdk.common.model.user.AUserName;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AKiosk extends JsonObj {
    public String _id;
    public AUserName aUserName;
    public AMobile mobileNumber;
    public String accountStatus;
    public String updatedAt;
    public String createdAt;

    public AKiosk(JSONObject jsonObject) {
        super(jsonObject);
        // When the input is flagged empty, every field stays null; otherwise both nested objects
        // are always constructed, even if their keys are absent.
        if (!isEmpty) {
            this._id = AJSONObject.optString(jsonObject, "_id");
            this.aUserName = new AUserName(AJSONObject.optJSONObject(jsonObject, "full_name"));
            this.mobileNumber = new AMobile(AJSONObject.optJSONObject(jsonObject, "mobile_number"));
            this.accountStatus = AJSONObject.optString(jsonObject, "account_status");
            this.updatedAt = AJSONObject.optString(jsonObject, "updated_at");
            this.createdAt = AJSONObject.optString(jsonObject, "created_at");
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.putOpt("_id", this._id);
            object.putOpt("account_status", this.accountStatus);
            object.putOpt("updated_at", this.updatedAt);
            object.putOpt("created_at", this.createdAt);
            // These null checks matter for kiosks built from empty input, whose nested fields were
            // never assigned.
            if (this.mobileNumber != null) {
                object.putOpt("mobile_number", this.mobileNumber.toJson());
            }
            if (this.aUserName != null) {
                object.putOpt("full_name", this.aUserName.toJson());
            }
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage()+" at AKiosk toJson Module!!");
            e.printStackTrace();
        }
        return object;
    }
}

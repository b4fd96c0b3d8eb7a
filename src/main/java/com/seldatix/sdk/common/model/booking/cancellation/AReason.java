/*
 * Pairs a reason id with its text, read from or written to JSON under the keys "_id" and "reason",
 * or built directly from two strings.
 */
package com.seldatix.sdk.common.model.booking.cancellation;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AReason extends JsonObj {

    private String _id;
    private String reason;

    public AReason(JSONObject jsonObject) {
        super(jsonObject);
        // With empty input both fields remain null, and toJson then adds neither key because
        // putOpt skips nulls.
        if (isEmpty)
            return;
        _id = AJSONObject.optString(jsonObject, "_id");
        reason = AJSONObject.optString(jsonObject, "reason");

    }

    /**
     * The id argument is stored in _id, which toJson writes under the key "_id".
     */
    public AReason(String id, String reason) {
        _id = id;
        this.reason = reason;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.putOpt("_id", _id);
            jsonObject.putOpt("reason", reason);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at AReason toJson Module!!");
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getReason() {
        return reason;
    }

    public String get_id() {
        return _id;
    }
}

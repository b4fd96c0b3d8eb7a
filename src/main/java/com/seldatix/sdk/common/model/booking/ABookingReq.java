/*
 * Carries only a booking's id, status and creation time. It is built from JSON or by
 * ABooking.getBookingRequest, and written back out as JSON under the same three keys.
 */
package com.seldatix.sdk.common.model.booking;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;
import com.seldatix.sdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ABookingReq extends JsonObj {
    private String _id;
    private String status;
    private String created_at;

    public ABookingReq(JSONObject json) {
        super(json);
        // When JsonObj marks the input as empty, all three fields stay null.
        if (!isEmpty) {
            _id = AJSONObject.optString(json, "_id");
            created_at = AJSONObject.optString(json, "created_at");
            status = AJSONObject.optString(json, "status");
        }
    }

    public ABookingReq(String _id, String status, String created_at) {
        this._id = _id;
        this.status = status;
        this.created_at = created_at;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        // putOpt skips null values, so a request built with null arguments leaves those keys out
        // of the JSON.
        try {
            jsonObject.putOpt("_id", _id);
            jsonObject.putOpt("status", status);
            jsonObject.putOpt("created_at", created_at);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at ABookingReq toJson Module!!");
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String get_id() {
        return _id;
    }

    public String getStatus() {
        return status;
    }

    public String getCreated_at() {
        return created_at;
    }

    /**
     * Converts created_at with the same Utils call as ABooking, once for the log and once for the
     * value it returns.
     */
    public long getCreated_atInSecond() {
        Log.e("TTS created_at IN ABookingReq = " + created_at);
        Log.e("TTS RETURNING = " + Utils.getSecondsFromDate(created_at));
        return Utils.getSecondsFromDate(created_at);
    }
}

/*
 * Wraps a driver's online session id, read from and written to the online_session_id key.
 */
package com.seldatix.sdk.common.model.driver;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ADriverOnlineSession extends JsonObj {
    /**
     * Public and mutable. It stays null when isEmpty is true, and toJson then omits the key
     * because putOpt skips nulls.
     */
    public String onlineSessionId;

    /**
     * JSON initializer
     *
     * @param jsonObject - JSON Object
     */
    public ADriverOnlineSession(JSONObject jsonObject) {
        super(jsonObject);
        if (!isEmpty) {
            this.onlineSessionId = AJSONObject.optString(jsonObject, "online_session_id");
        }
    }

    @Override

    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.putOpt("online_session_id", onlineSessionId);
        } catch (JSONException e) {
            // If the put fails, the base object is returned without the session key.
            Log.d("zhr_json", e.getMessage() + " at ADriverOnlineSession toJson Module!!");
            e.printStackTrace();
        }

        return jsonObject;

    }
}

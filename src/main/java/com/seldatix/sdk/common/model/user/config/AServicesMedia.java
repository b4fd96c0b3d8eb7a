/*
 * Holds a media entry's type and url strings read from a JSON object and writes them back under
 * the same keys; both stay null when isEmpty is set.
 */
package com.seldatix.sdk.common.model.user.config;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AServicesMedia extends JsonObj {

    public String type, url;

    public AServicesMedia(JSONObject jsonObject) {
        super(jsonObject);

        if (!isEmpty) {
            type = AJSONObject.optString(jsonObject, "type");
            url = AJSONObject.optString(jsonObject, "url");
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // putOpt skips a null value, so a field left null produces no key rather than a JSON
            // null.
            json.putOpt("type", type);
            json.putOpt("url", url);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at AServicesMedia toJson Module!!");
            e.printStackTrace();
        }
        return json;
    }
}

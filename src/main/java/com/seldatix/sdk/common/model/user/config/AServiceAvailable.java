/*
 * Holds two availability flags read from a JSON object and writes them back under the same keys;
 * both flags stay false when isEmpty is set.
 */
package com.seldatix.sdk.common.model.user.config;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AServiceAvailable extends JsonObj {
    public boolean road, fullDay;

    public AServiceAvailable(JSONObject jsonObject) {
        super(jsonObject);

        if (!isEmpty) {
            road = AJSONObject.optBoolean(jsonObject, "road");
            fullDay = AJSONObject.optBoolean(jsonObject, "full_day");
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // The booleans are boxed and so never null, so putOpt always writes both keys,
            // including false values from an empty source.
            json.putOpt("road", road);
            json.putOpt("full_day", fullDay);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at AServiceAvailable toJson Module!!");
            e.printStackTrace();
        }
        return json;
    }
}

/*
 * Reads a zone's id, name and polyutils strings from a JSON object, writes them back under the
 * same three keys and exposes them through getters. All three stay null when isEmpty is set, and
 * toJson then writes none of them because putOpt skips null values.
 */
package com.seldatix.sdk.common.model.zone;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AZone extends JsonObj {

    private String _id, name, polyutils;

    public AZone(JSONObject jsonObject) {
        super(jsonObject);
        if (!isEmpty) {
            _id = AJSONObject.optString(jsonObject, "_id");
            name = AJSONObject.optString(jsonObject, "name");
            polyutils = AJSONObject.optString(jsonObject, "polyutils");
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // These puts run after super.toJson, so they replace any same-named key it produced.
            json.putOpt("_id", _id);
            json.putOpt("name", name);
            json.putOpt("polyutils", polyutils);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at AZone toJson Module!!");
            e.printStackTrace();
        }
        return json;
    }

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getPolyutils() {
        return polyutils;
    }
}

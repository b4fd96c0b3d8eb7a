/*
 * Holds a person's first and last name from "first_name" and "last_name" and joins them in
 * getFullName.
 */
package com.seldatix.sdk.common.model.user;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AUserName extends JsonObj {
    public String first_name;
    public String last_name;

    public AUserName(JSONObject js) {
        super(js);
        if (!super.isEmpty) {
            // Both parts default to "" when the input is non-empty but the key is absent.
            first_name = AJSONObject.optString(js, "first_name", "");
            last_name = AJSONObject.optString(js, "last_name", "");

        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject js = super.toJson();

        try {
            js.putOpt("first_name", first_name);
            js.putOpt("last_name", last_name);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at AUserName toJson Module!!");
            e.printStackTrace();
        }

        return js;
    }

    /**
     * Joins the two parts with one space, so "Ann" and "Lee" give "Ann Lee", while an empty last
     * name gives "Ann " with a trailing space; if parsing was skipped, both fields are null and
     * Java string joining yields "null null".
     */
    public String getFullName() {
        return first_name + " " + last_name;
    }
}

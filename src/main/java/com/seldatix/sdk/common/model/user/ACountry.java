/*
 * Maps a country record to and from JSON. The constructor reads "iso_code" and "title" only when
 * the base class reports the input as non-empty, and toJson adds them to the object built by the
 * base class.
 */
package com.seldatix.sdk.common.model.user;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ACountry extends JsonObj {
    public String isoCode;
    public String title;

    public ACountry(JSONObject js) {
        super(js);
        if (!super.isEmpty) {
            isoCode = AJSONObject.optString(js, "iso_code");
            title = AJSONObject.optString(js, "title");

        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject js = super.toJson();

        try {
            // putOpt skips a null value, so a field that was never read is left out of the output
            // rather than written as null.
            js.putOpt("iso_code", isoCode);
            js.putOpt("title", title);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at ACountry toJson Module!!");
            e.printStackTrace();
        }

        return js;
    }
}

/*
 * Maps an image record with a title and a url to and from JSON. Reading and writing follow the
 * same pattern as the other models here: fields are read only for non-empty input and added to the
 * base class's JSON in toJson.
 */
package com.seldatix.sdk.common.model.user;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AImage extends JsonObj {
    public String title;
    public String url;

    public AImage(JSONObject js) {
        super(js);
        if (!super.isEmpty) {
            title = AJSONObject.optString(js, "title");
            url = AJSONObject.optString(js, "url");
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject js = super.toJson();

        try {
            // A null title or url is left out by putOpt, so an empty image gives back only what
            // super.toJson produced.
            js.putOpt("title", title);
            js.putOpt("url", url);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at AImage toJson Module!!");
            e.printStackTrace();
        }

        return js;
    }
}

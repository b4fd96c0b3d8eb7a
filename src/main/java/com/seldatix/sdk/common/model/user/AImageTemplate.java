/*
 * Wraps a single AImage that sits under the "original" key, parsing it in the constructor and
 * nesting its JSON under the same key in toJson.
 */
package com.seldatix.sdk.common.model.user;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AImageTemplate extends JsonObj {
    public AImage image;

    public AImageTemplate(JSONObject js) {
        super(js);
        if (!super.isEmpty) {
            // The image is created whenever the template is non-empty, so image stays null only
            // when this branch is skipped.
            image = new AImage(AJSONObject.optJSONObject(js, "original"));
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject js = super.toJson();

        try {
            // The null check keeps toJson from failing on a template whose input was empty.
            if (image != null) js.putOpt("original", image.toJson());
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at AImageTemplate toJson Module!!");
            e.printStackTrace();
        }

        return js;
    }
}

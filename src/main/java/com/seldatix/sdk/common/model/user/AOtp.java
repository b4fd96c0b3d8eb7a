/*
 * Carries a one-time code and the time it was created, read from "code" and "code_created_at" and
 * written back under the same keys.
 */
package com.seldatix.sdk.common.model.user;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AOtp extends JsonObj {
    public String codeCreatedAt;
    public String code;

    public AOtp(JSONObject js) {
        super(js);
        if (!super.isEmpty) {
            codeCreatedAt = AJSONObject.optString(js, "code_created_at");
            code = AJSONObject.optString(js, "code");

        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject js = super.toJson();

        try {
            // Either key is omitted from the output when its field is null, as putOpt skips null
            // values.
            js.putOpt("code_created_at", codeCreatedAt);
            js.putOpt("code", code);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at AOtp toJson Module!!");
            e.printStackTrace();
        }

        return js;
    }
}

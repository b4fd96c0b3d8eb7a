/*
 * Holds one area's name, read from the "Area" key of its own JSON object, and leaves it null for
 * input the base class marks empty.
 */
package com.seldatix.sdk.common.model.spinwin;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class AGovernorateArea extends JsonObj {

    private String name;

    public AGovernorateArea(JSONObject obj) {
        super(obj);

        if (!isEmpty) {

            name = AJSONObject.optString(obj, "Area");
        }
    }

    public String getName() {
        return name;
    }
}

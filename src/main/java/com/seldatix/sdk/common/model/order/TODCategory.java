/*
 * Holds the id and name of one category, read from the "_id" and "name" keys of a JSON object.
 */
package com.seldatix.sdk.common.model.order;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class TODCategory extends JsonObj {

    private String id;

    private String name;

    public TODCategory(JSONObject object) {
        super(object);

        // Both fields stay null when the parent marks the input as empty.
        if (!isEmpty) {
            id = AJSONObject.optString(object, "_id");
            name = AJSONObject.optString(object, "name");
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

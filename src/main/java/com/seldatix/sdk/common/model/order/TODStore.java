/*
 * Holds a store's id, name and image, read from the "_id", "name" and "image" keys; AOrder builds
 * one when its input has a "store" key.
 */
package com.seldatix.sdk.common.model.order;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class TODStore extends JsonObj {

    private String id;

    private String name;

    private String image;

    public TODStore(JSONObject object) {
        super(object);

        // With empty input, the three fields stay null.
        if (!isEmpty) {
            id = AJSONObject.optString(object, "_id");
            name = AJSONObject.optString(object, "name");
            image = AJSONObject.optString(object, "image");
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}

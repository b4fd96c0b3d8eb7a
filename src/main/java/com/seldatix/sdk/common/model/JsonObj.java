package com.seldatix.sdk.common.model;

import org.json.JSONObject;

/**
 * Base of the JSON models. Subclasses read their fields only when isEmpty is false, and build
 * their JSON on top of the new object that toJson() returns here.
 */
public class JsonObj {

    /**
     * True when the model was built from a null JSONObject.
     */
    protected boolean isEmpty;

    public JsonObj() {
    }

    public JsonObj(JSONObject jsonObject) {
        isEmpty = jsonObject == null;
    }

    /**
     * Returns a new, empty object each time; subclasses put their own keys into it.
     */
    public JSONObject toJson() {
        return new JSONObject();
    }
}

package com.seldatix.customer.common;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Carries a JSONObject through navigation arguments. Only the JSON text is kept, since JSONObject
 * itself is not Serializable; getObject parses it again.
 */
public class JsonObjectHolder implements Serializable {

    private final String jsonText;

    public JsonObjectHolder(JSONObject jsonObject) {
        this.jsonText = jsonObject.toString();
    }

    /**
     * A new object on every call, so changes to it do not reach the holder.
     */
    public JSONObject getObject() {
        try {
            return new JSONObject(jsonText);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}

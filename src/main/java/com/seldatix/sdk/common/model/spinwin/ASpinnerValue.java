/*
 * Reads a spin result's value and spin_message strings from JSON. Both remain null when the base
 * class marks the input empty.
 */
package com.seldatix.sdk.common.model.spinwin;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class ASpinnerValue extends JsonObj {

    private String value, spinMessage;

    public ASpinnerValue(JSONObject obj) {
        super(obj);


        if (!isEmpty) {

            value = AJSONObject.optString(obj, "value");
            spinMessage = AJSONObject.optString(obj, "spin_message");


        }
    }

    public String getValue() {
        return value;
    }

    public String getSpinMessage() {
        return spinMessage;
    }

}

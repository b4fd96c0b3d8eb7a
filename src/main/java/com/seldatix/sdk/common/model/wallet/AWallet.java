/*
 * Reads a wallet balance string and a balance-due flag from a JSON object and exposes them through
 * getters; it declares no toJson.
 */
package com.seldatix.sdk.common.model.wallet;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class AWallet extends JsonObj {
    private String value;
    /**
     * The flag starts false and keeps that value when isEmpty is set, so isBalanceDue() reports
     * false for an empty source.
     */
    boolean isBalanceDue = false;

    public AWallet(JSONObject jsonObject) {
        super(jsonObject);

        if (!isEmpty) {
            value = AJSONObject.optString(jsonObject, "value");
            isBalanceDue = AJSONObject.optBoolean(jsonObject, "isBalanceDue");
        }
    }

    public String getValue() {
        return value;
    }

    public boolean isBalanceDue() {
        return isBalanceDue;
    }
}

/*
 * Wraps one route string read from the "data" key of a JSON object; route stays null when JsonObj
 * marks the input as empty.
 */
package com.seldatix.sdk.common.model.booking;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class ARouteEncoded extends JsonObj {
    private String route;

    public ARouteEncoded(JSONObject jsonObject) {
        super(jsonObject);
        if (isEmpty)
            return;
        route = AJSONObject.optString(jsonObject, "data");
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }
}

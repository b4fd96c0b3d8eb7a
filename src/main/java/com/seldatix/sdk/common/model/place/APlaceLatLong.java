package com.seldatix.sdk.common.model.place;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

/**
 * A {lat, lng} point from a directions reply. Missing values stay NaN.
 */
public class APlaceLatLong extends JsonObj {
    private double lat = Double.NaN;
    private double lng = Double.NaN;

    public APlaceLatLong(JSONObject jsonObject) {
        super(jsonObject);
        if (isEmpty)
            return;
        lat = AJSONObject.optDouble(jsonObject, "lat");
        lng = AJSONObject.optDouble(jsonObject, "lng");
    }
}

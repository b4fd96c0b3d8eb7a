package com.seldatix.sdk.common.model.place;

import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

/**
 * A {lat, lng} point from a directions reply. Nothing reads the point's values, so none are kept.
 */
public class APlaceLatLong extends JsonObj {

    public APlaceLatLong(JSONObject jsonObject) {
        super(jsonObject);
    }
}

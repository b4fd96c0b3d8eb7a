package com.seldatix.sdk.common.model.kuwaitfinder;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

/**
 * The map_data of a single place, with its position as a LatLng.
 */
public class MapData extends AMapData {

    public MapData(JSONObject json) {
        super(json);
    }

    /**
     * Null when the reply had no usable latitude or longitude (NaN), or no map_data at all.
     */
    public LatLng getLatLng() {
        if (isEmpty || Double.isNaN(getLatitude()) || Double.isNaN(getLongitude())) {
            return null;
        }
        return new LatLng(getLatitude(), getLongitude());
    }
}

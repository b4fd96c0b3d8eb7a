/*
 * Reads a place result into a map_type string and a MapData built from the map_data object; both
 * stay null when the input is flagged empty.
 */
package com.seldatix.sdk.common.model.kuwaitfinder;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class APlaceKF extends JsonObj {

    private String map_type;
    MapData mapData;

    public APlaceKF(JSONObject json) {
        super(json);
        if (!isEmpty) {
            this.map_type = AJSONObject.optString(json, "map_type");
            this.mapData = new MapData(AJSONObject.optJSONObject(json, "map_data"));
        }
    }

    public String getMap_type() {
        return map_type;
    }

    public MapData getMapData() {
        return mapData;
    }
}

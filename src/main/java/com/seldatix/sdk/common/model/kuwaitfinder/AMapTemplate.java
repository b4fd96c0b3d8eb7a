/*
 * Parses a map result made of a map_type string and a map_data array of points, turning each
 * usable element into an AMapData. Each element is filtered by its latitude before it is built. An
 * element that fails is skipped without stopping the loop.
 */
package com.seldatix.sdk.common.model.kuwaitfinder;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AMapTemplate extends JsonObj {
    private String mapType;
    private ArrayList<AMapData> mapData;

    public AMapTemplate(JSONObject json) {
        super(json);
        if (!isEmpty) {
            if (json.has("map_type"))
                this.mapType = AJSONObject.optString(json, "map_type");
            if (json.has("map_data")) {
                JSONArray aMapDataArray = AJSONObject.optJSONArray(json, "map_data");
                // The list is created only for a non-empty array, so getMapData returns null, not
                // an empty list, when the array is missing or empty.
                if (aMapDataArray != null && aMapDataArray.length() > 0) {
                    mapData = new ArrayList<>();
                    for (int i = 0; i < aMapDataArray.length(); i++) {

                        try {
                            // A non-object element makes optJSONObject return null, and the
                            // resulting NullPointerException is caught below, which drops only
                            // that element.
                            String latitude = aMapDataArray.optJSONObject(i).optString("latitude");
                            if (latitude != null && !latitude.equalsIgnoreCase("null")) {
                                AMapData aMapData = new AMapData(aMapDataArray.optJSONObject(i));
                                this.mapData.add(aMapData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

        }
    }

    public String getMapType() {
        return mapType;
    }

    public ArrayList<AMapData> getMapData() {
        return mapData;
    }
}

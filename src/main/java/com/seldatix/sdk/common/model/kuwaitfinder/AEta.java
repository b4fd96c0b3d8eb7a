/*
 * Builds an arrival estimate from JSON and chooses how to read map_data from map_type. For google,
 * the time and distance are parsed as integers and stored again as strings. For any other type,
 * the map_data object is handed straight to the AEtaMapData JSON constructor.
 */
package com.seldatix.sdk.common.model.kuwaitfinder;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class AEta extends JsonObj {
    private String map_type;
    AEtaMapData aEtaMapData;

    public AEta(JSONObject json) {


        super(json);
        if (!isEmpty) {
            this.map_type = AJSONObject.optString(json, "map_type");

            if (map_type.equalsIgnoreCase("google")) {
                try {
                    JSONObject mapData = AJSONObject.optJSONObject(json, "map_data");
                    // Parsing and then re-stringifying normalizes the values, e.g. "0120" becomes
                    // "120". A non-integer such as "12.5" throws, is caught below, and leaves
                    // aEtaMapData null.
                    int timeIntOrig = Integer.parseInt(mapData.optString("time"));
                    int distanceIntOrig = Integer.parseInt(mapData.optString("distance"));
                    aEtaMapData = new AEtaMapData(timeIntOrig + "", distanceIntOrig + "");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {


                this.aEtaMapData = new AEtaMapData(AJSONObject.optJSONObject(json, "map_data"));

            }
        }
    }

    public String getMap_type() {

        return map_type;
    }

    public AEtaMapData getaEtaMapData() {

        return aEtaMapData;
    }


}

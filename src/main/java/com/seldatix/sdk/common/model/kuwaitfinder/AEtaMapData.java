/*
 * Carries a time and a distance as strings, filled either from a JSON object or directly, and
 * converts both to whole units on request.
 */
package com.seldatix.sdk.common.model.kuwaitfinder;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class AEtaMapData extends JsonObj {
    private String time;
    private String distance;

    public AEtaMapData(JSONObject json) {
        super(json);
        if (!isEmpty) {
            this.time = AJSONObject.optString(json, "time");
            this.distance = AJSONObject.optString(json, "distance");
        }
    }

    /**
     * This path calls the base class's no-argument constructor, so no JSON reaches JsonObj.
     */
    public AEtaMapData(String time, String distance) {
        this.time = time;
        this.distance = distance;
    }

    public String getTime() {
        return time;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Integer division truncates: "150" gives "2". A null or non-integer time throws
     * NumberFormatException.
     */
    public String getTimeInMin() {
        return Integer.parseInt(time) / 60 + "";
    }

    /**
     * The same truncation applies here: "2500" gives "2".
     */
    public String getDistanceInKm() {
        return "" + Integer.parseInt(distance) / 1000;//distance is in meters
    }

}

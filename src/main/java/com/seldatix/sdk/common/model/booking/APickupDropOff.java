/*
 * Keeps a pickup or drop-off point as three strings, time, longitude and latitude, filled directly
 * or from JSON and written back to JSON under the same keys. The values are stored as text and
 * never parsed here, so no numeric check is made on the coordinates.
 */
package com.seldatix.sdk.common.model.booking;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class APickupDropOff extends JsonObj {

    private String time, longitude, latitude;

    public APickupDropOff(String time, String longitude, String latitude) {
        this.time = time;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public APickupDropOff(JSONObject jsonObject) {
        super(jsonObject);
        // When JsonObj marks the input as empty, all three fields stay null.
        if (isEmpty)
            return;
        time = AJSONObject.optString(jsonObject, "time");
        longitude = AJSONObject.optString(jsonObject, "longitude");
        latitude = AJSONObject.optString(jsonObject, "latitude");

    }

    @Override
    public JSONObject toJson() {
        // putOpt leaves out any null field, so an object built from empty JSON adds none of these
        // three keys to the superclass output.
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.putOpt("time", time);
            jsonObject.putOpt("longitude", longitude);
            jsonObject.putOpt("latitude", latitude);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at APickupDropOff toJson Module!!");
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getTime() {
        return time;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}

/*
 * Holds a vehicle position as latitude and longitude strings, loaded from values, from JSON or
 * from a Firebase snapshot, written back to JSON, and turned into a LatLng on demand. The strings
 * are parsed into numbers only in getLatLng, so bad values surface there rather than at
 * construction.
 */
package com.seldatix.sdk.common.model.booking;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AVehicleLocation extends JsonObj {

    private String latitude, longitude;

    public AVehicleLocation(JSONObject jsonObject) {
        super(jsonObject);
        if (isEmpty)
            return;
        latitude = AJSONObject.optString(jsonObject, "latitude");
        longitude = AJSONObject.optString(jsonObject, "longitude");
    }

    public AVehicleLocation(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public AVehicleLocation(DataSnapshot dataSnapshot) {
        try {
            // A missing latitude child throws before longitude is read, leaving both null, while a
            // missing longitude alone leaves just that field null.
            latitude = dataSnapshot.child("latitude").getValue().toString();
            longitude = dataSnapshot.child("longitude").getValue().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.putOpt("latitude", latitude);
            jsonObject.putOpt("longitude", longitude);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at AVehicleLocation toJson Module!!");
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Double.parseDouble throws on a null or non-numeric field, so this fails for objects built
     * from empty JSON or an incomplete snapshot; unlike ADriverLocation, no rounding is applied.
     */
    public LatLng getLatLng() {
        return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }
}

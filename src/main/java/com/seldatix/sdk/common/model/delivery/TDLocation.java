/*
 * Holds a latitude/longitude pair that is read from and written to the "latitude" and "longitude"
 * JSON keys, and converts it to a map LatLng.
 */
package com.seldatix.sdk.common.model.delivery;

import com.google.android.gms.maps.model.LatLng;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TDLocation extends JsonObj {
    private double latitude;
    private double longitude;

    public TDLocation(JSONObject json) {
        super(json);
        if (!isEmpty) {
            latitude = AJSONObject.optDouble(json, "latitude");
            longitude = AJSONObject.optDouble(json, "longitude");
        }
    }

    /**
     * Package-private; TDeliveryAddress uses it to build a location from coordinates when there is
     * no JSON source.
     */
    TDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Adds both coordinates to the base object's JSON under the keys the JSON constructor reads. A
     * NaN or infinite value makes org.json throw, and that exception is only logged.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.putOpt("latitude", latitude);
            json.putOpt("longitude", longitude);
        } catch (JSONException e) {
            Log.d("dev_json", e.getMessage() + " at TDLocation toJson Module!!");
            e.printStackTrace();
        }
        return json;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Builds a new LatLng on every call from the stored coordinates.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }
}

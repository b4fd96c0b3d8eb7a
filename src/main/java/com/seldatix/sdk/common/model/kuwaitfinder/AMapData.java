/*
 * Holds one map point read from JSON: an address, an id, and latitude and longitude as doubles.
 */
package com.seldatix.sdk.common.model.kuwaitfinder;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class AMapData extends JsonObj {
    private String address;
    private String id;
    private double latitude;
    private double longitude;

    public AMapData(JSONObject json) {
        super(json);
        // When the input is flagged empty, the strings stay null and both coordinates stay 0.0,
        // which cannot be told apart from a real point at 0,0.
        if (!isEmpty) {
            this.address = AJSONObject.optString(json, "address");
            this.id = AJSONObject.optString(json, "id");
            this.latitude = AJSONObject.optDouble(json, "latitude");
            this.longitude = AJSONObject.optDouble(json, "longitude");
        }
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

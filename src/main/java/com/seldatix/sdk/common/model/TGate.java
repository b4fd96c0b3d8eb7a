/*
 * Reads a gate record from JSON: an identifier, gate number, coordinates, and creation and update
 * timestamps kept as raw strings. toJson writes the same keys back, including the lowercase
 * gatenumber key, so an instance serialises to the shape it was parsed from.
 */
package com.seldatix.sdk.common.model;

import com.seldatix.sdk.common.crypto.AJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"CanBeFinal"})
public class TGate extends JsonObj {

    private String _id;
    private String gateNumber;
    private double latitude;
    private double longitude;
    private String created_at;
    private String updated_at;

    public TGate(JSONObject jsonObject) {
        super(jsonObject);

        if (!isEmpty) {
            _id = AJSONObject.optString(jsonObject, "_id");
            // The JSON key is all lowercase, unlike the field name; toJson has to use the same key
            // for the value to round-trip.
            gateNumber = AJSONObject.optString(jsonObject, "gatenumber");
            latitude = AJSONObject.optDouble(jsonObject, "latitude");
            longitude = AJSONObject.optDouble(jsonObject, "longitude");
            created_at = AJSONObject.optString(jsonObject, "created_at");
            updated_at = AJSONObject.optString(jsonObject, "updated_at");
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.putOpt("_id", _id);
            jsonObject.putOpt("gatenumber", gateNumber);
            // Coordinates are primitives and are always written; org.json rejects a NaN double
            // here with a JSONException.
            jsonObject.putOpt("latitude", latitude);
            jsonObject.putOpt("longitude", longitude);
            jsonObject.putOpt("created_at", created_at);
            jsonObject.putOpt("updated_at", updated_at);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String get_id() {
        return _id;
    }

    public String getGateNumber() {
        return gateNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}

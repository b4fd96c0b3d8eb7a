/*
 * Holds seven text fields of a vehicle, filled by one of three constructors: from plain values,
 * from a JSONObject through AJSONObject.optString, or from a Firebase DataSnapshot whose children
 * are turned to text. toJson() puts the same fields onto the base's new JSONObject, so a vehicle
 * read from JSON can be sent on under the keys it came from. Only manufacturer, model, license
 * plate and image URL have getters; id, year and color are read back only through toJson().
 */
package com.seldatix.sdk.common.model.booking;

import com.google.firebase.database.DataSnapshot;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vehicle of the assigned driver, read from JSON or a Firebase snapshot, written back under the
 * same snake_case keys.
 */
public class AVehicle extends JsonObj {

    private String id, manufacturer, model, year, licensePlate, color, imageUrl;

    /**
     * Takes the values as given, nulls included; isEmpty keeps its default false here even when
     * every value is null.
     */
    public AVehicle(String id, String manufacturer, String model, String year, String license_plate, String color, String image_url) {
        this.id = id;
        this.manufacturer = manufacturer;
        this.model = model;
        this.year = year;
        this.licensePlate = license_plate;
        this.color = color;
        this.imageUrl = image_url;
    }

    /**
     * If the base marks the object empty, every field stays null. A numeric year becomes its text.
     */
    public AVehicle(JSONObject jsonObject) {
        super(jsonObject);
        // Returning here means no read below is handed a null JSONObject.
        if (isEmpty)
            return;
        id = AJSONObject.optString(jsonObject, "id");
        manufacturer = AJSONObject.optString(jsonObject, "manufacturer");
        model = AJSONObject.optString(jsonObject, "model");
        year = AJSONObject.optString(jsonObject, "year");
        licensePlate = AJSONObject.optString(jsonObject, "license_plate");
        color = AJSONObject.optString(jsonObject, "color");
        imageUrl = AJSONObject.optString(jsonObject, "image_url");
    }

    /**
     * A missing child gives a null value and the toString throws; the catch keeps fields already
     * read and leaves later ones null.
     */
    public AVehicle(DataSnapshot dataSnapshot) {
        try {
            // The reads run in this order, so a snapshot without a model child ends with id and
            // manufacturer set and the five fields after it null.
            id = dataSnapshot.child("id").getValue().toString();
            manufacturer = dataSnapshot.child("manufacturer").getValue().toString();
            model = dataSnapshot.child("model").getValue().toString();
            year = dataSnapshot.child("year").getValue().toString();
            licensePlate = dataSnapshot.child("license_plate").getValue().toString();
            color = dataSnapshot.child("color").getValue().toString();
            imageUrl = dataSnapshot.child("image_url").getValue().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            // putOpt skips a null value, so a field that was never read leaves its key out of the
            // JSON rather than writing a JSON null.
            jsonObject.putOpt("id", id);
            jsonObject.putOpt("manufacturer", manufacturer);
            jsonObject.putOpt("model", model);
            jsonObject.putOpt("year", year);
            jsonObject.putOpt("license_plate", licensePlate);
            jsonObject.putOpt("color", color);
            jsonObject.putOpt("image_url", imageUrl);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at AVehicle toJson Module!!");
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getLicense_plate() {
        return licensePlate;
    }

    public String getImage_url() {
        return imageUrl;
    }
}

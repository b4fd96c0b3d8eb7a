/*
 * Holds a booking's customer: id, names, rating, image address and phone number. It can be built
 * from JSON, from a realtime-database snapshot or from explicit values, and is written back out as
 * JSON under the same keys. getCompleteName joins the two name parts for display.
 */
package com.seldatix.sdk.common.model.booking;

import com.google.firebase.database.DataSnapshot;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ACustomer extends JsonObj {
    public String id, last_name, first_name, rating, image_url, phone_number;

    public ACustomer(String id, String first_name, String last_name, String image_url, String phone_number, String rating) {
        this.id = id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.image_url = image_url;
        this.phone_number = phone_number;
        this.rating = rating;
    }

    public ACustomer(JSONObject json) {
        super(json);
        if (!isEmpty) {
            id = AJSONObject.optString(json, "id");
            first_name = AJSONObject.optString(json, "first_name");
            last_name = AJSONObject.optString(json, "last_name");
            // Only these two keys have explicit fallbacks: a missing image_url becomes "" and a
            // missing rating becomes "0". The other fields follow AJSONObject.optString's own
            // default.
            image_url = AJSONObject.optString(json, "image_url", "");
            phone_number = AJSONObject.optString(json, "phone_number");
            rating = AJSONObject.optString(json, "rating", "0");
        }
    }

    /**
     * A missing child yields a null value and leaves only its own field null; every other
     * field is still read.
     */
    public ACustomer(DataSnapshot snapshot) {
        try {
            id = childString(snapshot, "id");
            first_name =  childString(snapshot, "first_name");
            last_name =  childString(snapshot, "last_name");
            image_url =  childString(snapshot, "image_url");
            phone_number =  childString(snapshot, "phone_number");
            // Unlike the JSON path, a missing rating child stays null here instead of becoming
            // "0".
            rating =  childString(snapshot, "rating");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * toString turns any stored value type into text, so a numeric rating of 5 becomes "5" and 4.5
     * becomes "4.5".
     */
    private static String childString(DataSnapshot snapshot, String key) {
        Object value = snapshot.child(key).getValue();
        return value == null ? null : value.toString();
    }

    @Override
    public JSONObject toJson() {
        // putOpt skips null values, so fields left null by the snapshot constructor are left out
        // of the JSON.
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.putOpt("id", id);
            jsonObject.putOpt("first_name", first_name);
            jsonObject.putOpt("last_name", last_name);
            jsonObject.putOpt("image_url", image_url);
            jsonObject.putOpt("phone_number", phone_number);
            jsonObject.putOpt("rating", rating);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at ACustomer toJson Module!!");
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getCompleteName() {
        // String concatenation renders a null part as the text null, and a single space is always
        // placed between the two parts.
        return first_name + " " + last_name;
    }

}

package com.seldatix.sdk.common.model.booking;

import com.google.firebase.database.DataSnapshot;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer as embedded in a booking.
 */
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
            // A missing image_url reads as "" and a missing rating as "0". The other fields keep
            // AJSONObject's own default.
            image_url = AJSONObject.optString(json, "image_url", "");
            phone_number = AJSONObject.optString(json, "phone_number");
            rating = AJSONObject.optString(json, "rating", "0");
        }
    }

    /**
     * A missing child yields a null value, and its toString throws. The first failure ends the
     * try, leaving that field and all later ones null, so the field order decides what gets
     * filled.
     */
    public ACustomer(DataSnapshot snapshot) {
        try {
            id = snapshot.child("id").getValue().toString();
            first_name =  snapshot.child("first_name").getValue().toString();
            last_name =  snapshot.child("last_name").getValue().toString();
            image_url =  snapshot.child("image_url").getValue().toString();
            phone_number =  snapshot.child("phone_number").getValue().toString();
            rating =  snapshot.child("rating").getValue().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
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

    /**
     * Null parts print as "null": first_name "A" with no last name gives "A null".
     */
    public String getCompleteName() {
        return first_name + " " + last_name;
    }

}

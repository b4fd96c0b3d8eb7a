/*
 * Holds a driver's id, first and last name, image URL, phone number and numeric rating, built from
 * raw strings, from a JSON object or from a Firebase DataSnapshot, and written back to JSON by
 * toJson. The JSON path reads each key through AJSONObject helpers after the JsonObj superclass
 * has run, while the snapshot path reads each child in a fixed order and stops at the first
 * failure. Getters return the stored values unchanged, apart from getCompleteName, which joins the
 * two name parts.
 */
package com.seldatix.sdk.common.model.booking;

import com.google.firebase.database.DataSnapshot;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ADriverInfo extends JsonObj {

    private String id, firstName, lastName, imageUrl, phoneNumber;
    private double rating;

    public ADriverInfo() {

    }

    public ADriverInfo(String id, String first_name, String last_name, String image_url, String phone_number, String rating) {
        this.id = id;
        this.firstName = first_name;
        this.lastName = last_name;
        this.imageUrl = image_url;
        this.phoneNumber = phone_number;
        // Double.parseDouble throws NumberFormatException on non-numeric text and
        // NullPointerException on null, so a bad rating string makes this constructor throw after
        // the other fields are already set.
        this.rating = Double.parseDouble(rating);
    }

    public ADriverInfo(JSONObject jsonObject) {
        super(jsonObject);
        // isEmpty comes from JsonObj; when it is true, every field keeps its Java default: null
        // strings and a rating of 0.0.
        if (isEmpty)
            return;
        id = AJSONObject.optString(jsonObject, "id");
        firstName = AJSONObject.optString(jsonObject, "first_name");
        lastName = AJSONObject.optString(jsonObject, "last_name");
        imageUrl = AJSONObject.optString(jsonObject, "image_url");
        phoneNumber = AJSONObject.optString(jsonObject, "phone_number");
        rating = AJSONObject.optDouble(jsonObject, "rating");

    }

    public ADriverInfo(DataSnapshot dataSnapshot) {
        // Children are read in this order, and a missing child makes getValue() return null so
        // toString() throws; the catch swallows it, leaving fields read before the failure set and
        // all later ones null or 0.0.
        try {
            id = dataSnapshot.child("id").getValue().toString();
            firstName = dataSnapshot.child("first_name").getValue().toString();
            lastName = dataSnapshot.child("last_name").getValue().toString();
            imageUrl = dataSnapshot.child("image_url").getValue().toString();
            phoneNumber = dataSnapshot.child("phone_number").getValue().toString();
            rating = Double.parseDouble(dataSnapshot.child("rating").getValue().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        // The driver fields are added on top of whatever super.toJson() produced; putOpt skips
        // null values, so unset fields are left out rather than written as JSON null.
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.putOpt("id", id);
            jsonObject.putOpt("first_name", firstName);
            jsonObject.putOpt("last_name", lastName);
            jsonObject.putOpt("image_url", imageUrl);
            jsonObject.putOpt("phone_number", phoneNumber);
            jsonObject.putOpt("rating", rating);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at AUser toJson Module!!");
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getId() {
        return id;
    }

    public String getFirst_name() {
        return firstName;
    }

    public String getLast_name() {
        return lastName;
    }

    public String getImage_url() {
        return imageUrl;
    }

    public String getPhone_number() {
        return phoneNumber;
    }

    public String getCompleteName() {
        // A null part prints as the text "null", so firstName "Sam" with lastName null gives "Sam
        // null".
        return firstName + " " + lastName;
    }

    public double getRating() {
        return rating;
    }
}

/*
 * Holds one place-search prediction, built from an identifier, text and coordinates, from an
 * identifier and three text fields, or from a JSON object. The JSON constructor and toJson share
 * only id, place_id, reference and description, so text and coordinates set by the other
 * constructors are lost in a JSON round trip.
 */
package com.seldatix.sdk.common.model.prediction;

import com.google.android.gms.maps.model.LatLng;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class APrediction extends JsonObj{

    private String _id;
    private String place_id;
    private String reference;
    private String description;
    private String fullText;
    private String secondaryText;
    /**
     * Set only by the first constructor; otherwise it keeps Java's default of 0.0.
     */
    double latitude;

    double longitude;

    public APrediction(String place_id, String fullText, double latitude, double longitude){
        this.place_id = place_id;
        this.fullText = fullText;
        this.latitude = latitude;
        this.longitude = longitude;
    }


    /**
     * Maps placeName to fullText and secondText to secondaryText; the coordinates stay at 0.0.
     */
    public APrediction(String placeId, String description, String secondText, String placeName) {
        place_id = placeId;
        this.description = description;
        secondaryText = secondText;
        fullText = placeName;
    }

    public APrediction(JSONObject jsonObject){
        super(jsonObject);
        // Fields are read only when the base class has flagged the input as non-empty; otherwise
        // every string stays null.
        if(!isEmpty){
            _id = AJSONObject.optString(jsonObject, "id");
            place_id = AJSONObject.optString(jsonObject, "place_id");
            reference = AJSONObject.optString(jsonObject, "reference");
            description = AJSONObject.optString(jsonObject, "description");
        }
    }

    public JSONObject toJson(){
        JSONObject jsonObject = super.toJson();
        try{
            // putOpt skips null values, so fields that were never set are left out rather than
            // written as JSON null.
            jsonObject.putOpt("place_id", place_id);
            jsonObject.putOpt("id", _id);
            jsonObject.putOpt("reference", reference);
            jsonObject.putOpt("description", description);
        }catch (JSONException e){
            Log.d("zhr_json", e.getMessage() +" at APrediction toJson Module!!");
            e.printStackTrace();
        }

        return jsonObject;
    }

    public String getDescription() {
        return description;
    }

    public String getPlace_id() {
        return place_id;
    }

    public String get_id() {
        return _id;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public String getFullText() {
        return fullText;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Built fresh on each call; for a prediction made without coordinates this is (0.0, 0.0).
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }
}

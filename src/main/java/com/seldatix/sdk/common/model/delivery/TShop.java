/*
 * Describes a store with its contact details, coordinates, opening times, rating and
 * sub-categories. It is either assembled in code from an id, name, image and category list, or
 * parsed from a JSON object. toJson writes the scalar fields back under the keys the parser reads,
 * but does not add the sub-category list.
 */
package com.seldatix.sdk.common.model.delivery;

import com.google.android.gms.maps.model.LatLng;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TShop extends JsonObj {
    private String description;
    private String status;
    /**
     * The coordinates are kept as separate doubles; getLatLng combines them on demand.
     */
    private double latitude;
    private double longitude;
    private String startTime;
    private String endTime;
    private int shopRating;
    private int ratingCount;
    private String imageUrl;

    private String id;
    private String name;
    private ArrayList<TSubCategory> subCategoryList;
    private String address;
    private String phoneNumber;


    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getSubCategoryList. Every field besides the four given stays at its default: null strings,
     * 0.0 coordinates and 0 ratings.
     */
    public TShop(String id, String name, String imageUrl, ArrayList<TSubCategory> subCategoryList) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.subCategoryList = subCategoryList;
    }

    public TShop(JSONObject json) {
        super(json);
        if (!isEmpty) {
            id = AJSONObject.optString(json, "id");
            name = AJSONObject.optString(json, "name");
            description = AJSONObject.optString(json, "description");
            address = AJSONObject.optString(json, "address");
            phoneNumber = AJSONObject.optString(json, "phoneNumber");
            latitude = AJSONObject.optDouble(json, "latitude");
            longitude = AJSONObject.optDouble(json, "longitude");
            startTime = AJSONObject.optString(json, "startTime");
            endTime = AJSONObject.optString(json, "endTime");
            status = AJSONObject.optString(json, "status");
            shopRating = AJSONObject.optInt(json, "shopRating");
            ratingCount = AJSONObject.optInt(json, "ratingCount");
            // The photo is read from "storePhoto" into imageUrl, and only this key is given an
            // empty string as the fallback argument.
            imageUrl = AJSONObject.optString(json, "storePhoto", "");

            // Elements of "categories" become TSubCategory objects in array order. Without the
            // array the list stays null.
            JSONArray subCategoryArr = AJSONObject.optJSONArray(json, "categories");
            if (subCategoryArr != null) {
                subCategoryList = new ArrayList<>();
                for (int i = 0; i < subCategoryArr.length(); i++) {
                    JSONObject subCategoryObj = subCategoryArr.optJSONObject(i);
                    subCategoryList.add(new TSubCategory(subCategoryObj));
                }
            }
        }
    }

    /**
     * Latitude, longitude, shopRating and ratingCount are boxed primitives and are always written,
     * while putOpt drops null strings. imageUrl goes out under "storePhoto", the same key the JSON
     * constructor reads it from.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.putOpt("id", id);
            json.putOpt("name", name);
            json.putOpt("description", description);
            json.putOpt("address", address);
            json.putOpt("phoneNumber", phoneNumber);

            json.putOpt("latitude", latitude);
            json.putOpt("longitude", longitude);

            json.putOpt("startTime", startTime);
            json.putOpt("endTime", endTime);

            json.putOpt("status", status);
            json.putOpt("shopRating", shopRating);
            json.putOpt("ratingCount", ratingCount);

            json.putOpt("storePhoto", imageUrl);
        } catch (JSONException e) {
            Log.d("dev_json", e.getMessage() + " at TShop toJson Module!!");
            e.printStackTrace();
        }
        return json;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getShopRating() {
        return shopRating;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns null if building the LatLng throws, and otherwise a new object on each call. For a
     * shop built with the four-argument constructor, both coordinates are 0.0.
     */
    public LatLng getLatLng() {
        try {
            return new LatLng(latitude, longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public ArrayList<TSubCategory> getSubCategoryList() {
        return subCategoryList;
    }
}

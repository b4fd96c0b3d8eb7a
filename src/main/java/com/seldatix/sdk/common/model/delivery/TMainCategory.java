/*
 * Represents a top-level category with an id, display name, image and status. These are parsed
 * from the JSON keys "id", "name", "categoryImage" and "status", and toJson writes them back under
 * the same keys.
 */
package com.seldatix.sdk.common.model.delivery;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TMainCategory extends JsonObj {
    private String id;
    private String categoryName;
    private String imageUrl;
    private String status;


    /**
     * Builds a category in code. Status stays null here, so toJson leaves that key out.
     */
    public TMainCategory(String id, String categoryName, String imageUrl) {
        this.id = id;
        this.categoryName = categoryName;
        this.imageUrl = imageUrl;
    }

    /**
     * Package-private; AMainCategoryTemplate creates one per "categoryList" element. The key
     * "name" fills categoryName and "categoryImage" fills imageUrl.
     */
    TMainCategory(JSONObject json) {
        super(json);
        if (!isEmpty) {
            id = AJSONObject.optString(json, "id");
            categoryName = AJSONObject.optString(json, "name");
            imageUrl = AJSONObject.optString(json, "categoryImage");
            status = AJSONObject.optString(json, "status");
        }
    }


    /**
     * putOpt skips null values, so a category built as ("7", "Food", null) adds only "id" and
     * "name" to whatever the base object holds.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.putOpt("id", id);
            json.putOpt("name", categoryName);
            json.putOpt("categoryImage", imageUrl);
            json.putOpt("status", status);
        } catch (JSONException e) {
            Log.d("dev_json", e.getMessage() + " at TMainCategory toJson Module!!");
            e.printStackTrace();
        }
        return json;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getId() {
        return id;
    }
}

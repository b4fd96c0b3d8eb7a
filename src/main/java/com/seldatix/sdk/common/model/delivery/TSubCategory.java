/*
 * Represents a sub-category with an id, name and image. The JSON constructor and toJson both use
 * the keys "categoryId", "categoryName" and "categoryImage".
 */
package com.seldatix.sdk.common.model.delivery;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TSubCategory extends JsonObj {
    private String categoryId;
    private String categoryName;
    private String categoryImage;

    /**
     * Package-private; the template, product and shop parsers in this package create one per
     * element of their category arrays.
     */
    TSubCategory(JSONObject json) {
        super(json);
        if (!isEmpty) {
            categoryId = AJSONObject.optString(json, "categoryId");
            categoryName = AJSONObject.optString(json, "categoryName");
            categoryImage = AJSONObject.optString(json, "categoryImage");
        }
    }

    /**
     * Builds a sub-category in code from the three values as given.
     */
    public TSubCategory(String categoryId, String categoryName, String categoryImage) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.categoryImage = categoryImage;
    }

    /**
     * putOpt skips null fields, so an instance built with a null image writes only "categoryId"
     * and "categoryName" on top of the base object's content.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.putOpt("categoryId", categoryId);
            json.putOpt("categoryName", categoryName);
            json.putOpt("categoryImage", categoryImage);
        } catch (JSONException e) {
            Log.d("dev_json", e.getMessage() + " at TMainCategory toJson Module!!");
            e.printStackTrace();
        }
        return json;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }
}

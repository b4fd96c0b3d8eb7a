/*
 * Describes a product entry that can also carry details of its store. The constructor always reads
 * the product fields through AJSONObject. The store photo, name, id and the "categories" array are
 * read only when their keys exist. toJson writes back just the product fields, so the store
 * details and the category list are not added to its output.
 */
package com.seldatix.sdk.common.model.delivery;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TProduct extends JsonObj {
    private String store;
    private String category;
    private String productId;
    private String status;
    private double price;
    private int quantity;
    private String unit;
    private String productName;
    private String description;
    private String productPhoto;
    private String categoryName;

    /**
     * Store details; they are assigned only when the product JSON carries the matching keys and
     * are null otherwise.
     */
    private String storePhoto;
    private String storeName;
    private String storeId;

    private ArrayList<TSubCategory> subCategoryList;

    public TProduct(JSONObject json) {
        super(json);
        // An input the base class marks empty leaves every string and the list null, price at 0.0
        // and quantity at 0.
        if (!isEmpty) {
            store = AJSONObject.optString(json, "store");
            category = AJSONObject.optString(json, "category");
            // The product's id arrives under the key "product"; the key "id" fills storeId below
            // instead.
            productId = AJSONObject.optString(json, "product");
            status = AJSONObject.optString(json, "status");
            price = AJSONObject.optDouble(json, "price");
            quantity = AJSONObject.optInt(json, "quantity");
            unit = AJSONObject.optString(json, "unit");
            productName = AJSONObject.optString(json, "productName");
            description = AJSONObject.optString(json, "description");
            productPhoto = AJSONObject.optString(json, "productPhoto");
            categoryName = AJSONObject.optString(json, "categoryName");
            // Each store field is assigned only when json.has finds its key, so an absent key
            // leaves the field null no matter what the helper would return. Example: an object
            // without "name" gives getStoreName() == null.
            if (json.has("storePhoto")) {
                storePhoto = AJSONObject.optString(json, "storePhoto");
            }
            if (json.has("name")) {
                storeName = AJSONObject.optString(json, "name");
            }

            if (json.has("id")) {
                storeId = AJSONObject.optString(json, "id");
            }

            // The key check and the null check both guard the list. It is built only for an actual
            // array, with one TSubCategory per element in array order, and stays null otherwise.
            if (json.has("categories")) {
                JSONArray categoryArr = AJSONObject.optJSONArray(json, "categories");
                if (categoryArr != null) {
                    subCategoryList = new ArrayList<>();
                    for (int i = 0; i < categoryArr.length(); i++) {
                        JSONObject subCategoryObj = categoryArr.optJSONObject(i);
                        subCategoryList.add(new TSubCategory(subCategoryObj));
                    }
                }
            }
        }
    }

    /**
     * Writes back the eleven product fields under the keys the constructor reads. putOpt drops
     * null strings, while price and quantity are boxed primitives and are always written.
     * storePhoto, name, id and categories are not added here.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.putOpt("store", store);
            json.putOpt("category", category);
            json.putOpt("product", productId);
            json.putOpt("status", status);
            json.putOpt("price", price);
            json.putOpt("quantity", quantity);
            json.putOpt("unit", unit);
            json.putOpt("productName", productName);
            json.putOpt("description", description);
            json.putOpt("productPhoto", productPhoto);
            json.putOpt("categoryName", categoryName);
        } catch (JSONException e) {
            Log.d("dev_json", e.getMessage() + " at TProduct toJson Module!!");
            e.printStackTrace();
        }
        return json;
    }


    public String getStore() {
        return store;
    }

    public String getCategory() {
        return category;
    }

    public String getStatus() {
        return status;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getUnit() {
        return unit;
    }

    public String getProductName() {
        return productName;
    }

    public String getDescription() {
        return description;
    }

    public String getProductPhoto() {
        return productPhoto;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getProductId() {
        return productId;
    }

    public String getStorePhoto() {
        return storePhoto;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreId() {
        return storeId;
    }

    public ArrayList<TSubCategory> getSubCategoryList() {
        return subCategoryList;
    }
}

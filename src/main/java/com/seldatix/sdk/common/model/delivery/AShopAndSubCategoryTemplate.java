/*
 * Parses a JSON payload for one shop together with its sub-categories and one page of its
 * products. Scalar shop details and paging values are read first. Then the "categoryList" array
 * becomes TSubCategory objects and the "productList" array becomes TProduct objects, each list
 * keeping array order. All values are set once in the constructor and are only read afterwards
 * through getters.
 */
package com.seldatix.sdk.common.model.delivery;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AShopAndSubCategoryTemplate extends JsonObj {


    private String id;
    private String name;
    private double rating;
    private int ratingCount;
    private String imageUrl;
    private ArrayList<TSubCategory> subCategoryList;
    private ArrayList<TProduct> productList;
    private int nextPage;
    private int pages;
    private String currency;

    public AShopAndSubCategoryTemplate(JSONObject json) {
        super(json);
        // When the base class marks the input as empty, every field keeps its Java default: null
        // strings and lists, 0 for the counts and page numbers, and 0.0 for the rating.
        if (!isEmpty) {
            id = AJSONObject.optString(json, "id");
            name = AJSONObject.optString(json, "name");
            rating = AJSONObject.optDouble(json, "rating");
            ratingCount = AJSONObject.optInt(json, "ratingCount");
            imageUrl = AJSONObject.optString(json, "imageUrl");
            currency = AJSONObject.optString(json, "currency");
            nextPage = AJSONObject.optInt(json, "nextPage");
            pages = AJSONObject.optInt(json, "pages");

            // AMainCategoryTemplate reads this same key, but here each element is parsed with
            // TSubCategory's keys (categoryId, categoryName, categoryImage).
            JSONArray arrSubCategory = AJSONObject.optJSONArray(json, "categoryList");
            if (arrSubCategory != null) {
                subCategoryList = new ArrayList<>();
                for (int i = 0; i < arrSubCategory.length(); i++) {
                    JSONObject subCategoryObj = arrSubCategory.optJSONObject(i);
                    subCategoryList.add(new TSubCategory(subCategoryObj));
                }
            }

            JSONArray arrProduct = AJSONObject.optJSONArray(json, "productList");
            // Each list is created only when the helper returns an array, so getSubCategoryList
            // and getProductList return null for a missing key but an empty list for an empty
            // array.
            if (arrProduct != null) {
                productList = new ArrayList<>();
                for (int i = 0; i < arrProduct.length(); i++) {
                    JSONObject productObj = arrProduct.optJSONObject(i);
                    productList.add(new TProduct(productObj));
                }
            }
        }
    }

    public ArrayList<TSubCategory> getSubCategoryList() {
        return subCategoryList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getRating() {
        return rating;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }


    public ArrayList<TProduct> getProductList() {
        return productList;
    }

    public int getNextPage() {
        return nextPage;
    }

    public int getPages() {
        return pages;
    }

    public String getCurrency() {
        return currency;
    }
}

/*
 * Parses one page of products for a single sub-category. It keeps the sub-category's "id" and
 * "name", the paging values "nextPage" and "pages", and one TProduct per element of "productList".
 * Values are set once in the constructor and are only read through getters.
 */
package com.seldatix.sdk.common.model.delivery;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ASubCategoryTemplate extends JsonObj {
    private String id;
    private String name;
    private ArrayList<TProduct> productList;
    private int nextPage;
    private int pages;

    public ASubCategoryTemplate(JSONObject json) {
        super(json);
        // If the base class marks the input empty, the strings and list stay null and both page
        // values stay 0.
        if (!isEmpty) {
            id = AJSONObject.optString(json, "id");
            name = AJSONObject.optString(json, "name");
            nextPage = AJSONObject.optInt(json, "nextPage");
            pages = AJSONObject.optInt(json, "pages");
            JSONArray arr = AJSONObject.optJSONArray(json, "productList");
            // The product list is created only when an array comes back, so it is null when
            // "productList" is absent and empty when the array is empty.
            if (arr != null) {
                productList = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    productList.add(new TProduct(obj));
                }
            }
        }
    }

    public ArrayList<TProduct> getProductList() {
        return productList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNextPage() {
        return nextPage;
    }

    public int getPages() {
        return pages;
    }
}

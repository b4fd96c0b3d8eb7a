/*
 * Parses one page of search results: paging counters plus optional lists of shops and products.
 * Each list element is built from its JSON object by the TShop or TProduct constructor. The model
 * exposes only getters, so its contents are fixed once parsed.
 */
package com.seldatix.sdk.common.model;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.delivery.TProduct;
import com.seldatix.sdk.common.model.delivery.TShop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ASearchTemplate extends JsonObj {

    private int nextPage;
    private int pages;
    private ArrayList<TShop> storeList;
    private ArrayList<TProduct> productList;


    public ASearchTemplate(JSONObject jsonObject) {
        super(jsonObject);
        if (!isEmpty) {
            nextPage = AJSONObject.optInt(jsonObject, "nextPage");
            pages = AJSONObject.optInt(jsonObject, "pages");

            JSONArray jsonArrayStore = AJSONObject.optJSONArray(jsonObject, "storeList");
            // A missing storeList leaves the field null rather than an empty list, so callers of
            // getStoreList must check for null.
            if (jsonArrayStore != null) {
                storeList = new ArrayList<>();
                // optJSONObject yields null for an entry that is not an object, and that null is
                // passed straight to the TShop constructor.
                for (int n = 0; n < jsonArrayStore.length(); n++)
                    storeList.add(new TShop(jsonArrayStore.optJSONObject(n)));
            }

            JSONArray jsonArrayProduct = AJSONObject.optJSONArray(jsonObject, "productList");
            // The same rule holds here: an absent productList leaves getProductList returning
            // null.
            if (jsonArrayProduct != null) {
                productList = new ArrayList<>();
                for (int n = 0; n < jsonArrayProduct.length(); n++)
                    productList.add(new TProduct(jsonArrayProduct.optJSONObject(n)));
            }
        }
    }

    public int getNextPage() {
        return nextPage;
    }

    public int getPages() {
        return pages;
    }

    public ArrayList <TShop> getStoreList() {
        return storeList;
    }

    public List<TProduct> getProductList() {
        return productList;
    }
}

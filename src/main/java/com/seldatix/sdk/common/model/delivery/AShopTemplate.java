/*
 * Parses one page of a shop listing: the paging values "nextPage" and "pages", and the "storeList"
 * array, each element of which becomes a TShop in array order.
 */
package com.seldatix.sdk.common.model.delivery;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AShopTemplate extends JsonObj {
    private ArrayList<TShop> shopList;
    private int nextPage;
    private int pages;

    public AShopTemplate(JSONObject json) {
        super(json);
        if (!isEmpty) {
            nextPage = AJSONObject.optInt(json, "nextPage");
            pages = AJSONObject.optInt(json, "pages");
            JSONArray arr = AJSONObject.optJSONArray(json, "storeList");
            // With no "storeList" array the shop list stays null. An array of three elements gives
            // three TShop entries, and optJSONObject passes null on to TShop for any element that
            // is not an object.
            if (arr != null) {
                shopList = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    shopList.add(new TShop(obj));
                }
            }
        }
    }

    public ArrayList<TShop> getShopList() {
        return shopList;
    }


    public int getNextPage() {
        return nextPage;
    }

    public int getPages() {
        return pages;
    }
}

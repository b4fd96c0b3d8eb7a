/*
 * Parses a JSON response into a list of TMainCategory objects, one per element of its
 * "categoryList" array, kept in array order and exposed through a single getter.
 */
package com.seldatix.sdk.common.model.delivery;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AMainCategoryTemplate extends JsonObj {
    private ArrayList<TMainCategory> mainCategoryList;

    public AMainCategoryTemplate(JSONObject json) {
        super(json);
        if (!isEmpty) {
            JSONArray arr = AJSONObject.optJSONArray(json, "categoryList");
            // When the helper returns no array, the list stays null, but an empty array gives an
            // empty list, so callers must tell null apart from empty.
            if (arr != null) {
                mainCategoryList = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    mainCategoryList.add(new TMainCategory(obj));
                }
            }
        }

    }

    public ArrayList<TMainCategory> getMainCategoryList() {
        return mainCategoryList;
    }

}

/*
 * Reads one road service from JSON: its id, its name and its type id, plus an items array turned
 * into ARoadServiceItem objects. Fields are set only in the constructor and exposed through
 * getters.
 */
package com.seldatix.sdk.common.model.roadservice;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ARoadService extends JsonObj {

    private String id, name, type_id;
    private ArrayList<ARoadServiceItem> items;

    public ARoadService(JSONObject obj) {
        super(obj);

        if (!isEmpty) {
            id = AJSONObject.optString(obj, "_id");
            // The third argument is the fallback used when the name is absent, so getName gives
            // "N/A" instead of a missing value.
            name = AJSONObject.optString(obj, "name", "N/A");
            type_id = AJSONObject.optString(obj, "type_id");


            JSONArray jsonArray = AJSONObject.optJSONArray(obj, "items");
            // items stays null when the key is missing, while an empty array gives an empty list.
            if (jsonArray != null) {
                items = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    items.add(new ARoadServiceItem(jsonArray.optJSONObject(i)));
                }
            }
        }
    }


    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType_id() {
        return type_id;
    }

    public ArrayList<ARoadServiceItem> getItems() {
        return items;
    }
}

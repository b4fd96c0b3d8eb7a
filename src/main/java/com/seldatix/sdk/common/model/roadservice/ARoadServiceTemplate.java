/*
 * Wraps a response whose road_service array lists services, building one ARoadService per element,
 * in order, into dataList.
 */
package com.seldatix.sdk.common.model.roadservice;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ARoadServiceTemplate extends JsonObj {

    public ArrayList<ARoadService> dataList;

    public ARoadServiceTemplate(JSONObject obj) {
        super(obj);

        if (!isEmpty) {
            JSONArray jsonArray = AJSONObject.optJSONArray(obj, "road_service");

            // dataList stays null when the key is missing, which tells an absent list apart from
            // an empty one.
            if (jsonArray != null) {
                dataList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    dataList.add(new ARoadService(jsonArray.optJSONObject(i)));
                }
            }
        }
    }
}

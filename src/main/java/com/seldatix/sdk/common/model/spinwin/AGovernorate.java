/*
 * Reads a governorate's name from the "governorate" key and its areas from the "Area" array, each
 * area becoming an AGovernorateArea. AGovAndPlacesTemplate builds one of these for each element of
 * its array.
 */
package com.seldatix.sdk.common.model.spinwin;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AGovernorate extends JsonObj {

    private String name;
    private ArrayList<AGovernorateArea> areaList;

    public AGovernorate(JSONObject obj) {
        super(obj);

        if (!isEmpty){

            name = AJSONObject.optString(obj, "governorate");

            // Here "Area" names the array, while inside each area object the same key holds that
            // area's name.
            JSONArray jsonArray = AJSONObject.optJSONArray(obj, "Area");

            // areaList stays null when the array is missing.
            if (jsonArray != null){
                areaList = new ArrayList<>();
                for (int k = 0; k < jsonArray.length(); k++) {
                    areaList.add(new AGovernorateArea(jsonArray.optJSONObject(k)));
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public ArrayList<AGovernorateArea> getAreaList() {
        return areaList;
    }
}

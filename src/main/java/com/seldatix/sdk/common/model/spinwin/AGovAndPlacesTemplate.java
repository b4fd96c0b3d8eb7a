/*
 * Turns a JSON array of governorate objects into AGovernorate instances. Unlike the other models,
 * it takes the array itself and has no JSON base class.
 */
package com.seldatix.sdk.common.model.spinwin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AGovAndPlacesTemplate {

    private ArrayList<AGovernorate> aGovernorates;

    public AGovAndPlacesTemplate(JSONArray response) {
        // A null or empty array leaves the list null, so getaGovernorates returns null rather than
        // an empty list.
        if (response != null && response.length() > 0){

            aGovernorates = new ArrayList<>();

            for (int i = 0; i < response.length(); i++) {
                try {
                    // An element that is not a JSON object makes the cast throw
                    // ClassCastException, which this catch does not handle.
                    aGovernorates.add(new AGovernorate((JSONObject) response.get(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public ArrayList<AGovernorate> getaGovernorates() {
        return aGovernorates;
    }

}

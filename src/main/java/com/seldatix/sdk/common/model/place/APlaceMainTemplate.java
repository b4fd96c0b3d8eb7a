/*
 * Holds the favourite and recent place lists that arrive together. Favourites are parsed by
 * APlaceTemplate, and recent places are parsed one APlace per array element. toJson reverses this
 * by writing the favourites object and a rebuilt recentPlaces array onto the base JSON.
 */
package com.seldatix.sdk.common.model.place;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package : com.seldatix.sdk.common.model.place
 */
public class APlaceMainTemplate extends JsonObj {

    public APlaceTemplate favouriteList;
    public ArrayList<APlace> recentPlaces;

    public APlaceMainTemplate(JSONObject jobj) {
        super(jobj);
        if (!isEmpty) {
            // Built whenever this object is not empty, even without a "favouriteList" key;
            // APlaceTemplate receives whatever optJSONObject returns.
            favouriteList = new APlaceTemplate(AJSONObject.optJSONObject(jobj, "favouriteList"));
            JSONArray jarr = AJSONObject.optJSONArray(jobj, "recentPlaces");
            // recentPlaces stays null when the array is absent, and is empty for an empty array.
            if (jarr != null) {
                recentPlaces = new ArrayList<>();
                for (int i = 0; i < jarr.length(); i++) {
                    recentPlaces.add(new APlace(jarr.optJSONObject(i)));
                }
            }
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = super.toJson();
        try {
            // putOpt drops the key when favouriteList is null.
            obj.putOpt("favouriteList", favouriteList != null ? favouriteList.toJson() : null);
            // An empty list still writes an empty array, while a null list writes no key at all.
            if (recentPlaces != null) {
                JSONArray jArray = new JSONArray();
                for (APlace place : recentPlaces) {
                    jArray.put(place.toJson());
                }
                obj.putOpt("recentPlaces", jArray);
            }
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at APlaceMainTemplate toJson Module!!");
            e.printStackTrace();
        }
        return obj;
    }

}

/*
 * Groups saved places into a home place, a work place and a list of other places. They are read
 * from the "home", "work" and "other" keys of a JSON object. toJson writes back only the parts
 * that are set, and setters let callers replace each part. A missing part is null rather than an
 * empty object.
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
public class APlaceTemplate extends JsonObj {

    private APlace home;
    private APlace work;
    private ArrayList<APlace> otherPlaces;

    public APlaceTemplate(JSONObject jobj) {
        super(jobj);
        if (!isEmpty) {
            // Checking has() first means a missing key leaves home or work null instead of
            // building an APlace from nothing.
            if (jobj.has("home")) {
                home = new APlace(AJSONObject.optJSONObject(jobj, "home"));
            }
            if (jobj.has("work")) {
                work = new APlace(AJSONObject.optJSONObject(jobj, "work"));
            }
            if (jobj.has("other")) {
                JSONArray jarr = AJSONObject.optJSONArray(jobj, "other");
                // An empty "other" array also leaves otherPlaces null, so reading then writing the
                // JSON drops the key rather than writing an empty array.
                if (jarr != null && jarr.length() > 0) {
                    otherPlaces = new ArrayList<>();
                    for (int i = 0; i < jarr.length(); i++) {
                        otherPlaces.add(new APlace(jarr.optJSONObject(i)));
                    }
                }
            }
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = super.toJson();
        try {
            if (home != null) {
                obj.putOpt("home", home.toJson());
            }
            if (work != null) {
                obj.putOpt("work", work.toJson());
            }
            // A list supplied through setOtherPlaces is written as an array even when it is empty.
            if (otherPlaces != null) {
                JSONArray jArray = new JSONArray();
                for (APlace place : otherPlaces) {
                    jArray.put(place.toJson());
                }
                obj.putOpt("other", jArray);
            }
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at AImageTemplate toJson Module!!");
            e.printStackTrace();
        }
        return obj;
    }

    public APlace getHome() {
        return home;
    }

    public void setHome(APlace home) {
        this.home = home;
    }

    public APlace getWork() {
        return work;
    }

    public void setWork(APlace work) {
        this.work = work;
    }

    public ArrayList<APlace> getOtherPlaces() {
        return otherPlaces;
    }

    /**
     * Stores the caller's list itself, so the caller's later changes show up in toJson.
     */
    public void setOtherPlaces(ArrayList<APlace> otherPlaces) {
        this.otherPlaces = otherPlaces;
    }
}

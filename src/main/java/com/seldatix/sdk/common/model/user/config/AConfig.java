/*
 * Parses a configuration JSON object into one AServiceAvailable child and two lists of
 * AServicesMedia, and toJson writes the same three keys back. In both directions the key handling
 * is left to the child classes: each child's constructor gets its JSON object, and each child's
 * toJson produces its output. If the inherited isEmpty flag is set after super(jsonObject),
 * nothing is parsed and all three fields stay null.
 */
package com.seldatix.sdk.common.model.user.config;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AConfig extends JsonObj {

    public AServiceAvailable aServiceAvailable;
    /**
     * Each list is null when the array lookup returns null, and empty when the array has no
     * elements; toJson writes no key for the first case and an empty array for the second.
     */
    public ArrayList<AServicesMedia> aFullDayServicesMedia, aRoadServicesMedia;

    public AConfig(JSONObject jsonObject) {
        super(jsonObject);

        if (!isEmpty) {
            // The child is built even if the lookup finds nothing, so aServiceAvailable is never
            // null once isEmpty is false.
            aServiceAvailable = new AServiceAvailable(AJSONObject.optJSONObject(jsonObject, "service_available"));

            JSONArray aMediaArr = AJSONObject.optJSONArray(jsonObject, "full_day_services_media");
            if (aMediaArr != null) {
                aFullDayServicesMedia = new ArrayList<>();
                for (int i = 0; i < aMediaArr.length(); i++) {
                    // org.json's optJSONObject returns null for an element that is not an object,
                    // and that null is still wrapped and added, so [{...}, 5] gives a list of two
                    // entries.
                    JSONObject aMediaTemplateResult = aMediaArr.optJSONObject(i);
                    AServicesMedia aMediaTemplate = new AServicesMedia(aMediaTemplateResult);
                    aFullDayServicesMedia.add(aMediaTemplate);
                }
            }

            JSONArray aRoadArr = AJSONObject.optJSONArray(jsonObject, "road_services_media");
            if (aRoadArr != null) {
                aRoadServicesMedia = new ArrayList<>();
                for (int i = 0; i < aRoadArr.length(); i++) {
                    JSONObject aMediaTemplateResult = aRoadArr.optJSONObject(i);
                    AServicesMedia aMediaTemplate = new AServicesMedia(aMediaTemplateResult);
                    aRoadServicesMedia.add(aMediaTemplate);
                }
            }
        }

    }

    @Override
    public JSONObject toJson() {

        // putOpt overwrites, so the keys written below replace any value super.toJson stored under
        // the same name.
        JSONObject json = super.toJson();
        try {
            // A null aServiceAvailable writes no key.
            if (aServiceAvailable != null) {
                json.putOpt("service_available", aServiceAvailable.toJson());
            }

            if (aFullDayServicesMedia != null) {
                JSONArray aMediaArrays = new JSONArray();
                for (AServicesMedia aServicesMedia : aFullDayServicesMedia) {
                    aMediaArrays.put(aServicesMedia.toJson());
                }
                json.putOpt("full_day_services_media", aMediaArrays);
            }

            if (aRoadServicesMedia != null) {
                JSONArray aRoadArrays = new JSONArray();
                for (AServicesMedia aRoadMedia : aRoadServicesMedia) {
                    aRoadArrays.put(aRoadMedia.toJson());
                }
                json.putOpt("road_services_media", aRoadArrays);
            }

        } catch (JSONException e) {
            // If a put throws, the keys after it are skipped and the partly filled object is still
            // returned.
            Log.d("zhr_json", e.getMessage() + " at AConfig toJson Module!!");
            e.printStackTrace();
        }
        return json;
    }
}

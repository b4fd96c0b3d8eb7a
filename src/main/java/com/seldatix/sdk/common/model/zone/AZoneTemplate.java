/*
 * Builds a list of AZone from the zonelist array of a JSON object, one AZone per array slot. The
 * list stays null when isEmpty is set or no array is returned. No toJson is declared, so this
 * class never writes zoneList out.
 */
package com.seldatix.sdk.common.model.zone;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AZoneTemplate extends JsonObj {

    public ArrayList<AZone> zoneList;

    public AZoneTemplate(JSONObject jsonObject) {
        super(jsonObject);

        if (!isEmpty) {
            JSONArray zoneArr = AJSONObject.optJSONArray(jsonObject, "zonelist");
            if (zoneArr != null) {
                zoneList = new ArrayList<AZone>();
                for (int i = 0; i < zoneArr.length(); i++) {
                    // A non-object element comes back null from org.json's optJSONObject and is
                    // still passed to AZone and added.
                    JSONObject zoneResult = zoneArr.optJSONObject(i);
                    AZone zoneTemplate = new AZone(zoneResult);
                    zoneList.add(zoneTemplate);
                }
            }
        }
    }
}

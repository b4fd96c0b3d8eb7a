/*
 * Wraps one page of package results. It reads the nextPage and pages counters and turns each
 * "packageList" element into an APackage. packageList stays null when that array is absent, and
 * otherwise holds one entry per element.
 */
package com.seldatix.sdk.common.model.packages;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class APackageTemplate extends JsonObj {

    public int nextPage, pages;
    public ArrayList<APackage> packageList;

    public APackageTemplate(JSONObject jobj) {
        super(jobj);
        if (!isEmpty) {
            nextPage = AJSONObject.optInt(jobj, "nextPage");
            pages = AJSONObject.optInt(jobj, "pages");
            JSONArray jarr = AJSONObject.optJSONArray(jobj, "packageList");
            if (jarr != null) {
                packageList = new ArrayList<>();
                for (int i = 0; i < jarr.length(); i++) {
                    packageList.add(new APackage(jarr.optJSONObject(i)));
                }
            }
        }
    }

}

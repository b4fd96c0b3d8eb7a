/*
 * Parses one page of a paged kiosk listing and serializes it back under the same keys: the
 * nextPage and pages counters, plus a kiosklist array. Each array element is handed to the AKiosk
 * constructor, and toJson calls each kiosk's toJson in list order.
 */
package com.seldatix.sdk.common.model.kiosk;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AKioskListForTokenTemplate extends JsonObj {
    public ArrayList<AKiosk> kioskList;
    public int nextPage;
    public int pages;

    public AKioskListForTokenTemplate(JSONObject jsonObject) {
        super(jsonObject);
        if (!isEmpty) {
            this.nextPage = AJSONObject.optInt(jsonObject, "nextPage");
            this.pages = AJSONObject.optInt(jsonObject, "pages");
            JSONArray kioklistArray = AJSONObject.optJSONArray(jsonObject, "kiosklist");
            // Without a kiosklist array the list stays null rather than empty, and toJson then
            // leaves the key out.
            if (kioklistArray != null) {
                kioskList = new ArrayList<>();
                for (int i = 0; i < kioklistArray.length(); i++) {
                    // A non-object element comes back null from optJSONObject and is still passed
                    // to AKiosk, so there is one AKiosk per array element.
                    AKiosk akiosk = new AKiosk(kioklistArray.optJSONObject(i));
                    kioskList.add(akiosk);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            // The ints are boxed, so putOpt always writes them, as 0 when the input was empty.
            object.putOpt("nextPage", this.nextPage);
            object.putOpt("pages", this.pages);

            if (this.kioskList != null) {
                JSONArray jsonArray = new JSONArray();
                for (AKiosk akiosk : this.kioskList) {
                    jsonArray.put(akiosk.toJson());
                }
                object.putOpt("kiosklist", jsonArray);
            }

        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage()+" at AKioskTemplate toJson Module!!");
            e.printStackTrace();
        }
        return object;
    }
}

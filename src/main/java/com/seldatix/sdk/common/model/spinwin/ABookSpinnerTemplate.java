/*
 * Carries a spinner-download flag and a list of spinner entries. It is built either directly from
 * the two values or from the JSON keys "flag" and "spinner". toJson writes the same two keys back,
 * so its output can be fed to the JSON constructor again.
 */
package com.seldatix.sdk.common.model.spinwin;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABookSpinnerTemplate extends JsonObj {


    public boolean downloadSpinner;
    public ArrayList<ASpinnerData> downloadSpinnerData;

    /**
     * Keeps the caller's list reference as is, so later changes to that list show through this
     * object.
     */
    public ABookSpinnerTemplate(boolean downloadSpinner, ArrayList<ASpinnerData> downloadSpinnerData){
        this.downloadSpinner = downloadSpinner;
        this.downloadSpinnerData = downloadSpinnerData;
    }

    public ABookSpinnerTemplate(JSONObject obj) {
        super(obj);

        if (!isEmpty) {

            downloadSpinner = AJSONObject.optBoolean(obj, "flag");

            JSONArray spinnerDataArray = AJSONObject.optJSONArray(obj, "spinner");

            // The list stays null when "spinner" is absent, and each element is parsed by
            // ASpinnerData.
            if (spinnerDataArray != null){
                downloadSpinnerData = new ArrayList<>();
                for (int i = 0; i < spinnerDataArray.length(); i++) {
                    downloadSpinnerData.add(new ASpinnerData(spinnerDataArray.optJSONObject(i)));
                }
            }
        }
    }

    /**
     * convert object to json.
     *
     * @return {@link JSONObject}
     */
    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {

            // The boolean is always written, while the "spinner" key appears only when the list is
            // non-null.
            object.putOpt("flag", downloadSpinner);
            if (downloadSpinnerData != null){
                JSONArray spinnerDataArray = new JSONArray();
                for (ASpinnerData aSpinnerData : downloadSpinnerData)
                    spinnerDataArray.put(aSpinnerData.toJson());
                object.putOpt("spinner", spinnerDataArray);
            }

        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at ABookSpinnerTemplate toJson Module!!");
            e.printStackTrace();
        }
        return object;
    }
}

/*
 * Holds a referral count read from and written to JSON under referralCounts, kept as text.
 */
package com.seldatix.sdk.common.model.referral;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class  AReferral extends JsonObj {

    /**
     * Public and mutable; toJson writes whatever value it holds at call time and leaves it out
     * when null.
     */
    public String referralCounts;

    public AReferral(JSONObject jsonObject){
        super(jsonObject);
        if(!isEmpty){
            referralCounts = AJSONObject.optString(jsonObject, "referralCounts");
        }
    }

    public JSONObject toJson(){
        JSONObject jsonObject = super.toJson();
        try{
            jsonObject.putOpt("referralCounts", referralCounts);
        }catch (JSONException e){
            Log.d("zhr_json", e.getMessage() +" at AReferral toJson Module!!");
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * The constants are lowercase, so name() yields active or inactive directly.
     */
    public enum DriverStatus{
        active, inactive
    }

}

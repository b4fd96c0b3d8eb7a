/*
 * Parses a response's predictions array into a list of APrediction and writes it back the same
 * way, relying on JsonObj for the base handling in both directions.
 */
package com.seldatix.sdk.common.model.prediction;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APredictionsTemplate extends JsonObj {
    /**
     * Stays null when the input is empty or has no predictions array; an empty array gives an
     * empty list instead.
     */
    public ArrayList<APrediction> predictionsList;

    public APredictionsTemplate(JSONObject jsonObject){
        super(jsonObject);
        if(!isEmpty){
            JSONArray jsonArray = AJSONObject.optJSONArray(jsonObject, "predictions");
            if(jsonArray != null){
                predictionsList = new ArrayList<>();
                for(int i = 0; i < jsonArray.length(); i++){
                    // Adds one entry for each array slot, taken with optJSONObject, so the list
                    // length equals the array length.
                    APrediction aPrediction = new APrediction(jsonArray.optJSONObject(i));
                    predictionsList.add(aPrediction);
                }
            }
        }
    }

    public JSONObject toJson(){
        JSONObject jsonObject = super.toJson();
        try{
            // With no list, the predictions key is left out entirely rather than written as an
            // empty array.
            if(predictionsList != null){
                JSONArray jsonArray = new JSONArray();
                for(APrediction aPrediction : predictionsList){
                    jsonArray.put(aPrediction.toJson());
                }
                jsonObject.putOpt("predictions", jsonArray);
            }
        }catch (JSONException e){
            Log.d("zhr_json", e.getMessage() +" at APredictionsTemplate toJson Module!!");
            e.printStackTrace();
        }

        return jsonObject;
    }
}

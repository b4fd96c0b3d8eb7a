/*
 * Pairs a unit label with a value, both as strings, for one trip measure such as time or distance;
 * ATripInfo builds one per measure from JSON or a snapshot, and toJson writes the same unit and
 * value keys back.
 */
package com.seldatix.sdk.common.model.booking.transaction;

import com.google.firebase.database.DataSnapshot;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ATripInfoUnit extends JsonObj {
    String unit;
    String value;

    public ATripInfoUnit(JSONObject jsonObject) {
        super(jsonObject);
        // Both fields stay null when the superclass flags the input as empty.
        if (isEmpty) return;
        unit = AJSONObject.optString(jsonObject,"unit");
        value = AJSONObject.optString(jsonObject,"value");
    }


    public ATripInfoUnit(String unit,String value) {
        this.unit=unit;
        this.value = value;
    }


    ATripInfoUnit(DataSnapshot dataSnapshot){
        try {
            // A missing unit child throws before value is read, so both stay null; a missing value
            // leaves only value null. The exception is caught here, so ATripInfo still gets a
            // non-null unit object.
            this.unit = dataSnapshot.child("unit").getValue().toString();
            this.value = dataSnapshot.child("value").getValue().toString();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.putOpt("unit",unit);
            object.putOpt("value",value);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage()+" at ATripInfoUnit toJson Module!!");
            e.printStackTrace();
        }
        return object;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

/*
 * Holds one labelled fare line as two strings, a display label and a value, built from a JSON
 * object, a Firebase DataSnapshot or direct arguments, and written back to JSON under the same
 * display_text and value keys it reads.
 */
package com.seldatix.sdk.common.model.booking.transaction;

import com.google.firebase.database.DataSnapshot;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AFare extends JsonObj {
    String displayText;
    String value;

    public AFare(JSONObject jsonObject) {
        super(jsonObject);
        // When the superclass flags the input as empty, both fields stay null.
        if (isEmpty) return;
        displayText = AJSONObject.optString(jsonObject,"display_text");
        value = AJSONObject.optString(jsonObject,"value");
    }


    public AFare(String displayText, String value) {
        this.displayText = displayText;
        this.value = value;
    }

    public AFare(DataSnapshot dataSnapshot){
        // Firebase getValue returns null for an absent child, so a missing key throws here and the
        // catch leaves this and any later field null; a missing display_text therefore also skips
        // value.
        try {
            this.displayText = dataSnapshot.child("display_text").getValue().toString();
            this.value = dataSnapshot.child("value").getValue().toString();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            // putOpt skips null values, so unset fields are left out of the output rather than
            // written as null.
            object.putOpt("display_text",displayText);
            object.putOpt("value",value);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage()+" at AFare toJson Module!!");
            e.printStackTrace();
        }
        return object;
    }


    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

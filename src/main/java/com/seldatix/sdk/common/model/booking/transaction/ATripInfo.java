/*
 * Holds a trip's amount string plus trip time and distance as ATripInfoUnit pairs, read from JSON
 * or a Firebase snapshot and written back to JSON. ATransaction builds it from its trip_info key.
 */
package com.seldatix.sdk.common.model.booking.transaction;

import com.google.firebase.database.DataSnapshot;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ATripInfo extends JsonObj {
    private String amount;
    private ATripInfoUnit tripTime;
    private ATripInfoUnit distance;


    ATripInfo(JSONObject jsonObject) {
        super(jsonObject);
        if (isEmpty) return;
        amount = AJSONObject.optString(jsonObject,"amount");
        // Accepts trip_time, falling back to tripTime when trip_time is absent; toJson writes
        // tripTime, so JSON produced here reads back through the fallback.
        tripTime = new ATripInfoUnit(AJSONObject.optJSONObject(jsonObject,jsonObject.has("trip_time") ? "trip_time" : "tripTime"));
        distance = new ATripInfoUnit(AJSONObject.optJSONObject(jsonObject,"distance"));
    }





    public ATripInfo(String amount,ATripInfoUnit tripTime,ATripInfoUnit distance) {
        this.amount=amount;
        this.tripTime = tripTime;
        this.distance = distance;
    }


    public ATripInfo(DataSnapshot dataSnapshot){
        try {
            // Only trip_time is read from a snapshot, never tripTime. A missing amount throws at
            // getValue().toString() before tripTime and distance are assigned, leaving all three
            // null.
            DataSnapshot snapshot = dataSnapshot.child("amount");
            DataSnapshot tripTimeSnapshot = dataSnapshot.child("trip_time");
            DataSnapshot distanceSnapshot = dataSnapshot.child("distance");
            this.amount = snapshot.getValue().toString();
            this.tripTime = new ATripInfoUnit(tripTimeSnapshot);
            this.distance = new ATripInfoUnit(distanceSnapshot);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            object.putOpt("amount",amount);
            if (tripTime != null)
                object.putOpt("tripTime",tripTime.toJson());
            if (distance != null)
                object.putOpt("distance",distance.toJson());
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at ATripInfo toJson Module!!");
            e.printStackTrace();
        }
        return object;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public ATripInfoUnit getTripTime() {
        return tripTime;
    }

    public void setTripTime(ATripInfoUnit tripTime) {
        this.tripTime = tripTime;
    }

    public ATripInfoUnit getDistance() {
        return distance;
    }

    public void setDistance(ATripInfoUnit distance) {
        this.distance = distance;
    }
}

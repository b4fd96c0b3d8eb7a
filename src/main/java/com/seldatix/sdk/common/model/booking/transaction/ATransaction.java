/*
 * Holds one booking transaction: id, currency, status, and a nested fare breakup and trip info. It
 * reads from JSON or a Firebase snapshot using the same keys (_id, currency, status, fare_breakup,
 * trip_info) that toJson writes, and hands the nested objects to AFareBreakup and ATripInfo to
 * parse and serialise.
 */
package com.seldatix.sdk.common.model.booking.transaction;

import com.google.firebase.database.DataSnapshot;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ATransaction extends JsonObj {
    private String _id;
    private String currency;
    private String status;
    private AFareBreakup fareBreakup;
    private ATripInfo tripInfo;

    public ATransaction(JSONObject jsonObject) {
        super(jsonObject);
        if (isEmpty) return;
        _id = AJSONObject.optString(jsonObject,"_id");
        currency = AJSONObject.optString(jsonObject,"currency");
        status = AJSONObject.optString(jsonObject,"status");
        // The nested objects are constructed here whether or not their keys are present, so after
        // a successful JSON parse getFareBreakup and getTripInfo return objects rather than null,
        // unless the superclass marked the input empty.
        fareBreakup = new AFareBreakup(AJSONObject.optJSONObject(jsonObject,"fare_breakup"));
        tripInfo = new ATripInfo(AJSONObject.optJSONObject(jsonObject,"trip_info"));
    }



    /**
     * Neither this nor the next constructor sets status, so it stays null and toJson omits it.
     */
    public ATransaction(String id,String currency,AFareBreakup fareBreakup,ATripInfo tripInfo) {
        this._id=id;
        this.currency=currency;
        this.fareBreakup = fareBreakup;
        this.tripInfo = tripInfo;
    }

    public ATransaction(String currency,AFareBreakup fareBreakup,ATripInfo tripInfo) {
        this.currency=currency;
        this.fareBreakup = fareBreakup;
        this.tripInfo = tripInfo;
    }



    public ATransaction(DataSnapshot dataSnapshot){
        try {
            // Each child is checked with hasChild first, so an absent key leaves just that field
            // null instead of throwing and skipping the fields read after it.
            if (dataSnapshot.hasChild("fare_breakup"))
                this.fareBreakup = new AFareBreakup(dataSnapshot.child("fare_breakup"));
            if (dataSnapshot.hasChild("trip_info"))
                this.tripInfo = new ATripInfo(dataSnapshot.child("trip_info"));
            if (dataSnapshot.hasChild("_id"))
                this._id = dataSnapshot.child("_id").getValue().toString();
            if (dataSnapshot.hasChild("currency"))
                this.currency = dataSnapshot.child("currency").getValue().toString();
            if (dataSnapshot.hasChild("status"))
                this.status = dataSnapshot.child("status").getValue().toString();

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            // putOpt skips null values, so a transaction built without an id or status serialises
            // without those keys.
            object.putOpt("_id",_id);
            object.putOpt("currency",currency);
            object.putOpt("status",status);
            if (fareBreakup != null)
                object.putOpt("fare_breakup",fareBreakup.toJson());
            if (tripInfo != null)
                object.putOpt("trip_info",tripInfo.toJson());

        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at ABooking toJson Module!!");
            e.printStackTrace();
        }
        return object;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public AFareBreakup getFareBreakup() {
        return fareBreakup;
    }

    public void setFareBreakup(AFareBreakup fareBreakup) {
        this.fareBreakup = fareBreakup;
    }

    public ATripInfo getTripInfo() {
        return tripInfo;
    }

    public void setTripInfo(ATripInfo tripInfo) {
        this.tripInfo = tripInfo;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Lists the two status names; the status field itself keeps the raw string read from input.
     */
    public enum TransactionStatus{
        paid,unpaid
    }
}

/*
 * Holds three push message fields and writes them into the JSON built by the JsonObj base class.
 */
package com.seldatix.customer.common.models;

import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The booking id, status and goto target carried by a push message.
 */
public class TNotificationData extends JsonObj {

    /**
     * gotox is written under the key "goto", the same key HomeN reads from the launch intent.
     */
    private String bookingId, status, gotox;

    public TNotificationData(String bookingId, String status, String gotox) {
        this.bookingId = bookingId;
        this.status = status;
        this.gotox = gotox;
    }

    @Override
    public JSONObject toJson() {
        // Null values are left out by putOpt.
        JSONObject obj = super.toJson();
        // A JSON error is logged under the tag zhr_json, and the object is still returned with
        // whatever fields were set before it.
        try {
            obj.putOpt("booking_id", bookingId);
            obj.putOpt("status", status);
            obj.putOpt("goto", gotox);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at TNotificationData toJson Module!!");
            e.printStackTrace();
        }
        return obj;
    }

    public String getBookingId() {
        return bookingId;
    }

    public String getStatus() {
        return status;
    }

    public String getGotox() {
        return gotox;
    }
}

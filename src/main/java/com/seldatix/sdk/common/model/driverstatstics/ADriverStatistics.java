/*
 * Maps a driver statistics JSON object onto five string fields and writes them back under the same
 * keys. The constructor copies values only when the inherited isEmpty flag is false, and toJson
 * adds them on top of whatever the superclass produces, so a parsed object serialises to the same
 * key set.
 */
package com.seldatix.sdk.common.model.driverstatstics;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

//            ''' JSON Structure'''
//                *  activeHours
//                *  bookingCount
//                *  totalBookingCompletedCount
//                *  cancelledBydriverCount
//        	    *  totalNotAccepted
public class ADriverStatistics extends JsonObj {

    /**
     * All counts are kept as strings exactly as read, so any arithmetic on them needs the caller
     * to parse first.
     */
    private String activeHours;
    private String bookingCount;
    private String totalBookingCompletedCount;
    private String cancelledByDriverCount;
    private String totalNotAccepted;

    public ADriverStatistics(JSONObject json) {
        super(json);
        if (!isEmpty) {
            activeHours = AJSONObject.optString(json, "activeHours");
            bookingCount = AJSONObject.optString(json, "bookingCount");
            totalBookingCompletedCount = AJSONObject.optString(json, "totalBookingCompletedCount");
            // The JSON key spells "By" with a lowercase d, unlike the field name; toJson writes
            // the same spelling, so reads and writes stay in step.
            cancelledByDriverCount = AJSONObject.optString(json, "cancelledBydriverCount");
            totalNotAccepted = AJSONObject.optString(json, "totalNotAccepted");

        }
    }
    @Override
    public JSONObject toJson() {
        // putOpt skips a null value, so fields that were absent on input are left out again rather
        // than written as null.
        JSONObject json = super.toJson();
        try {
            json.putOpt("activeHours", activeHours);
            json.putOpt("bookingCount", bookingCount);
            json.putOpt("totalBookingCompletedCount", totalBookingCompletedCount);
            json.putOpt("cancelledBydriverCount", cancelledByDriverCount);
            json.putOpt("totalNotAccepted", totalNotAccepted);
        } catch (JSONException e) {
            // A failed put is only logged, and the JSON built up to that point is still returned.
            Log.d("zhr_json", e.getMessage() + " at ADriverStatistics toJson Module!!");
            e.printStackTrace();
        }
        return json;
    }

    public String getActiveHours() {
        return activeHours;
    }

    public String getBookingCount() {
        return bookingCount;
    }

    public String getTotalBookingCompletedCount() {
        return totalBookingCompletedCount;
    }

    public String getCancelledByDriverCount() {
        return cancelledByDriverCount;
    }

    public String getTotalNotAccepted() {
        return totalNotAccepted;
    }
}

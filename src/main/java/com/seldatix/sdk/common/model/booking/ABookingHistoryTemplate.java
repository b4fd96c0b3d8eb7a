/*
 * Parses one page of booking history: the paging counters plus a list of ABooking objects built
 * through ABooking's JSON constructor. toJson writes the same shape back out under the same keys.
 */
package com.seldatix.sdk.common.model.booking;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABookingHistoryTemplate extends JsonObj {

    public int nextPage, pages;
    public ArrayList<ABooking> bookingHistoryList;

    public ABookingHistoryTemplate(JSONObject jsonObject) {
        super(jsonObject);
        if (!isEmpty) {
            nextPage = AJSONObject.optInt(jsonObject, "nextPage");
            pages = AJSONObject.optInt(jsonObject, "pages");

            JSONArray jsonArray = AJSONObject.optJSONArray(jsonObject, "bookingHistoryList");
            if (jsonArray != null) {
                // The list is created only when the key holds an array. Otherwise it stays null
                // and toJson omits it.
                bookingHistoryList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    bookingHistoryList.add(new ABooking(jsonArray.optJSONObject(i)));
                }
            }

        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            // Both counters are always written, including when they are zero.
            jsonObject.putOpt("nextPage", nextPage);
            jsonObject.putOpt("pages", pages);

            if (bookingHistoryList != null) {
                JSONArray jsonArray = new JSONArray();
                for (ABooking booking : bookingHistoryList) {
                    // Each entry uses ABooking.toJson, so only the subset of booking fields that
                    // method writes survives a round trip.
                    jsonArray.put(booking.toJson());
                }
                // The list goes out under "bookingHistoryList", the key the constructor reads.
                jsonObject.putOpt("bookingHistoryList", jsonArray);
            }
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at ABookingHistoryTemplate toJson Module!!");
            e.printStackTrace();
        }

        return jsonObject;
    }

}

/*
 * Parses a paged booking report into public fields and writes it back out as JSON. The constructor
 * reads the two page counters, the earnings text and each element of the bookingHistoryList array
 * as an ABooking. toJson starts from the base class's JSON and adds the same keys back, turning
 * each booking into JSON through its own toJson, so the output uses the key names the constructor
 * reads.
 */
package com.seldatix.sdk.common.model.report;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.common.model.booking.ABooking;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AReportTemplate extends JsonObj {

    public int nextPage, pages;
    public String totalEarning;
    public ArrayList<ABooking> bookingHistoryList;


    public AReportTemplate(JSONObject obj) {
        super(obj);


        // When the base class marks the input empty, the fields keep their Java defaults: 0 for
        // the counters and null for the text and the list.
        if (!isEmpty) {

            nextPage = AJSONObject.optInt(obj,"nextPage");
            pages = AJSONObject.optInt(obj,"pages");
            totalEarning = AJSONObject.optString(obj,"total_earning");


            JSONArray bookHistoryListJsonArrayReports = AJSONObject.optJSONArray(obj, "bookingHistoryList");
            // A missing array leaves bookingHistoryList null rather than empty, so callers must
            // check for null before iterating.
            if (bookHistoryListJsonArrayReports != null) {
                bookingHistoryList = new ArrayList<>();
                for (int i = 0; i < bookHistoryListJsonArrayReports.length(); i++) {
                    bookingHistoryList.add(new ABooking(bookHistoryListJsonArrayReports.optJSONObject(i)));
                }
            }
        }
    }

    /**
     * {@linkplain JsonObj#toJson()}
     * convert object to json.
     *
     * @return {@link JSONObject}
     */
    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        try {
            // putOpt skips null values, so a null totalEarning is left out of the output, while
            // the int counters are boxed and always written.
            object.putOpt("nextPage", nextPage);
            object.putOpt("pages", pages);
            object.putOpt("total_earning", totalEarning);

            // The array key is written only when the list exists, matching the constructor, which
            // creates the list only when the key was present.
            if (bookingHistoryList != null) {
                JSONArray recentPlaceJsonArray = new JSONArray();
                for (ABooking State : bookingHistoryList)
                    recentPlaceJsonArray.put(State.toJson());
                object.putOpt("bookingHistoryList", recentPlaceJsonArray);
            }

        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at ABookingHistoryTemplate toJson Module!!");
            e.printStackTrace();
        }
        return object;
    }
}

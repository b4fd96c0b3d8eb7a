/*
 * Describes a cancellation, meaning who cancelled, the reason text and when, plus an optional list
 * of selectable reasons, parsed from JSON and written back. Each element of the "reasons" array
 * becomes an AReason, and toJson serializes the list back through each AReason's own toJson, so
 * the array round-trips under the same keys. The three text fields have setters, while the list is
 * a public field.
 */
package com.seldatix.sdk.common.model.booking.cancellation;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ACancellationTemplate extends JsonObj {

    private String cancellationReason;
    private String cancelledBy;
    private String cancelledAt;
    /**
     * Stays null when the JSON has no "reasons" array, so callers must check for null; an empty
     * array gives an empty list instead.
     */
    public ArrayList<AReason> reasonsList;

    public ACancellationTemplate(JSONObject jsonObject) {
        super(jsonObject);
        if (isEmpty)
            return;
        cancelledBy = AJSONObject.optString(jsonObject, "cancelled_by");
        cancellationReason = AJSONObject.optString(jsonObject, "cancellation_reason");
        cancelledAt = AJSONObject.optString(jsonObject, "cancelled_at");

        JSONArray array = AJSONObject.optJSONArray(jsonObject, "reasons");
        if (array != null) {
            reasonsList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // array.optJSONObject(i) yields null for an element that is not a JSON object, and
                // that null is passed on to the AReason constructor.
                reasonsList.add(new AReason(array.optJSONObject(i)));
            }
        }

    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.putOpt("cancelled_by", cancelledBy);
            jsonObject.putOpt("cancellation_reason", cancellationReason);
            jsonObject.putOpt("cancelled_at", cancelledAt);
            // A null list writes no "reasons" key while an empty list writes an empty array, so
            // the two cases stay distinct on output.
            if (reasonsList != null) {
                JSONArray array = new JSONArray();
                for (AReason aReason : reasonsList) {
                    array.put(aReason.toJson());
                }
                jsonObject.putOpt("reasons", array);
            }
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at ACancellationTemplate toJson Module!!");
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getCancellationReason() {
        return cancellationReason;
    }

    public void setCancellationReason(String cancellationReason) {
        this.cancellationReason = cancellationReason;
    }

    public String getCancelledBy() {
        return cancelledBy;
    }

    public void setCancelledBy(String cancelledBy) {
        this.cancelledBy = cancelledBy;
    }

    public String getCancelledAt() {
        return cancelledAt;
    }

    public void setCancelledAt(String cancelledAt) {
        this.cancelledAt = cancelledAt;
    }
}

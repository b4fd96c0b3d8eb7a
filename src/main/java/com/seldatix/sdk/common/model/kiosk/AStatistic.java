/*
 * Holds a read-only aggregate record, an identifier with a total amount and a total count, all
 * kept as strings from JSON with no numeric parsing.
 */
package com.seldatix.sdk.common.model.kiosk;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class AStatistic extends JsonObj {
    private String _id;
    private String total_amount;
    private String total_count;

    public AStatistic(JSONObject obj) {
        super(obj);
        // Empty input leaves all three getters returning null; there is no toJson override, so
        // serializing yields only the base class output.
        if (!isEmpty) {
            this._id = AJSONObject.optString(obj, "_id");
            this.total_amount = AJSONObject.optString(obj, "total_amount");
            this.total_count = AJSONObject.optString(obj, "total_count");
        }
    }


    public String get_id() {
        return _id;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getTotal_count() {
        return total_count;
    }
}

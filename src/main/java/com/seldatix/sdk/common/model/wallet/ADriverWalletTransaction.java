/*
 * Reads one wallet transaction's fields from a JSON object into private strings that are exposed
 * only through getters. Every field, the amount and timestamps included, is kept as the returned
 * string, with no numeric or date parsing. No toJson is declared here, so serialization uses the
 * one inherited from JsonObj.
 */
package com.seldatix.sdk.common.model.wallet;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class ADriverWalletTransaction extends JsonObj {


    /**
     * All eight fields stay null when isEmpty is set after super(jsonObject), and the getters then
     * return null.
     */
    private String id, driverId, bookingId, walletAmount, status, value, createdAt, updatedAt;

    public ADriverWalletTransaction(JSONObject jsonObject) {
        super(jsonObject);

        if (!isEmpty) {
            id = AJSONObject.optString(jsonObject, "_id");
            driverId = AJSONObject.optString(jsonObject, "driver_id");
            bookingId = AJSONObject.optString(jsonObject, "booking_id");
            // The lookup key is walletamount, all lower case, unlike the snake_case keys around
            // it, so it must match the incoming JSON exactly.
            walletAmount = AJSONObject.optString(jsonObject, "walletamount");
            status = AJSONObject.optString(jsonObject, "status");
            value = AJSONObject.optString(jsonObject, "value");
            createdAt = AJSONObject.optString(jsonObject, "created_at");
            updatedAt = AJSONObject.optString(jsonObject, "updated_at");
        }
    }

    public String getId() {
        return id;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getBookingId() {
        return bookingId;
    }

    public String getWalletAmount() {
        return walletAmount;
    }

    public String getStatus() {
        return status;
    }

    public String getValue() {
        return value;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}

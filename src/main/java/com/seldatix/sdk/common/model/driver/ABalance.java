/*
 * Holds one balance entry (advance flag, message, amount and currency code) and converts it to and
 * from JSON. The JSON constructor fills the fields only when the inherited isEmpty flag is false.
 * toJson writes the same four keys on top of the base object's output, so a parsed instance is
 * written back under the keys it was read from.
 */
package com.seldatix.sdk.common.model.driver;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ABalance extends JsonObj {


    /**
     * Package-private rather than private, so classes in this package can read or set it directly
     * as well as through the accessors.
     */
    boolean isAdvance;
    private String message;
    private String amount;
    private String currencyCode;


    /**
     * Builds a balance in code; the base part comes from the JsonObj no-argument constructor, not
     * from any JSON.
     */
    public ABalance(boolean isAdvance, String message, String amount, String currencyCode) {
        this.isAdvance = isAdvance;
        this.message = message;
        this.amount = amount;
        this.currencyCode = currencyCode;
    }

    /**
     * JSON initializer
     *
     * @param jsonObject - JSON Object
     */
    public ABalance(JSONObject jsonObject) {
        super(jsonObject);
        if (!isEmpty) {
            this.isAdvance = AJSONObject.optBoolean(jsonObject, "isAdvance");
            this.message = AJSONObject.optString(jsonObject, "message");
            this.amount = AJSONObject.optString(jsonObject, "amount");
            // The currency key is snake_case while isAdvance stays camelCase; toJson must use the
            // same spelling for each key to round-trip.
            this.currencyCode = AJSONObject.optString(jsonObject, "currency_code");

        }
    }


    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            // org.json putOpt skips null values, so unset strings are left out of the output,
            // while the primitive flag is always written.
            jsonObject.putOpt("isAdvance", isAdvance);
            jsonObject.putOpt("message", message);
            jsonObject.putOpt("amount", amount);
            jsonObject.putOpt("currency_code", currencyCode);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at ABalance toJson Module!!");
            e.printStackTrace();
        }

        return jsonObject;

    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isAdvance() {
        return isAdvance;
    }

    public void setAdvance(boolean advance) {
        isAdvance = advance;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}

/*
 * Holds the price that results from applying a promo code, read from and written to JSON under
 * estimatePriceAfterPromoCode.
 */
package com.seldatix.sdk.common.model.price;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class APromoCode extends JsonObj {

    /**
     * Set only through setPromoCode; neither the JSON constructor nor toJson touches it, so
     * callers keep the applied code here themselves.
     */
    private String promoCode;
    private String estimatePriceAfterPromoCode;

    public APromoCode(JSONObject jsonObject) {
        super(jsonObject);
        if (!isEmpty) {
            // Read only when the base class has flagged the input as non-empty; otherwise it stays
            // null and toJson leaves it out.
            estimatePriceAfterPromoCode = AJSONObject.optString(jsonObject, "estimatePriceAfterPromoCode");
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.putOpt("estimatePriceAfterPromoCode", estimatePriceAfterPromoCode);
        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at APrice toJson Module!!");
            e.printStackTrace();
        }

        return jsonObject;
    }

    public String getEstimatePriceAfterPromoCode() {
        return estimatePriceAfterPromoCode;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

}

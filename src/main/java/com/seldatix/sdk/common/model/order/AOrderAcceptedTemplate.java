/*
 * Reads an accepted-order response: takes the currency, builds an ABooking from the "orderDetails"
 * object, then copies that currency into the booking.
 */
package com.seldatix.sdk.common.model.order;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.common.model.booking.ABooking;

import org.json.JSONObject;

public class AOrderAcceptedTemplate extends JsonObj {
    private String currency;
    private ABooking aOrder;

    public AOrderAcceptedTemplate(JSONObject object) {
        super(object);
        if (!isEmpty) {
            currency = AJSONObject.optString(object, "currency");
            // currency is read first so it can be passed on here; when the input is empty, aOrder
            // stays null.
            aOrder  = new ABooking(AJSONObject.optJSONObject(object, "orderDetails"));
            aOrder.setCurrency(currency);
        }
    }

    public String getCurrency() {
        return currency;
    }

    public ABooking getaOrder() {
        return aOrder;
    }
}

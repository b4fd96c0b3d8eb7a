/*
 * Holds one bookable item, filled either from a JSON object or from six strings passed directly.
 * The JSON constructor copies six string keys only when the inherited isEmpty flag is false.
 * Getters return the fields as stored, and getPriceWithCurrency joins price and currency for
 * display.
 */
package com.seldatix.sdk.common.model.packages;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class AFDSBooking extends JsonObj {

    /// general fields
    private String id, displayName, displayDescription, price, currency, image;


    public AFDSBooking(JSONObject jobj) {
        super(jobj);
        // When the base class marks the JSON as empty, every field stays null.
        if (!isEmpty) {
            id = AJSONObject.optString(jobj, "id");
            displayName = AJSONObject.optString(jobj, "display_name");
            displayDescription = AJSONObject.optString(jobj, "display_description");
            price = AJSONObject.optString(jobj, "price");
            currency = AJSONObject.optString(jobj, "currency");
            image = AJSONObject.optString(jobj, "image");
        }
    }

    /**
     * Builds a booking without JSON, so the base class is set up by its no-argument constructor.
     */
    public AFDSBooking(String id, String displayName, String displayDescription, String price, String currency, String image) {
        this.id = id;
        this.displayName = displayName;
        this.displayDescription = displayDescription;
        this.price = price;
        this.currency = currency;
        this.image = image;
    }


    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Plain concatenation with no null check: price "5" and currency "KWD" give "5 KWD", and two
     * unset fields give "null null".
     */
    public String getPriceWithCurrency() {
        return price + " " + currency;
    }

    public String getImage() {
        return image;
    }

    public String getDisplayDescription() {
        return displayDescription;
    }
}

/*
 * Holds one road-service item's text fields, filled either from JSON or from an Android Parcel so
 * the item can be passed between components. writeToParcel and the Parcel constructor are a pair
 * that must handle the six strings in the same order. The price is kept as text and is joined with
 * the currency for display.
 */
package com.seldatix.sdk.common.model.roadservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class ARoadServiceItem extends JsonObj implements Parcelable {

    private String id, url, name, price, currency, quantity;

    public ARoadServiceItem(JSONObject obj) {
        super(obj);

        if (!isEmpty) {

            id = AJSONObject.optString(obj, "_id");
            url = AJSONObject.optString(obj, "url");
            name = AJSONObject.optString(obj, "name");
            price = AJSONObject.optString(obj, "price");
            currency = AJSONObject.optString(obj, "currency");
            quantity = AJSONObject.optString(obj, "quantity");
        }
    }


    /**
     * Reads the strings in exactly the order writeToParcel writes them: id, url, name, price,
     * currency, quantity. Reordering either side would shift values into the wrong fields.
     */
    protected ARoadServiceItem(Parcel in) {

        id = in.readString();
        url = in.readString();
        name = in.readString();
        price = in.readString();
        currency = in.readString();
        quantity = in.readString();
    }

    /**
     * Android uses this Parcelable factory to rebuild items from a Parcel; newArray supplies a
     * typed array of the requested size.
     */
    public static final Creator<ARoadServiceItem> CREATOR = new Creator<ARoadServiceItem>() {
        @Override
        public ARoadServiceItem createFromParcel(Parcel in) {
            return new ARoadServiceItem(in);
        }

        @Override
        public ARoadServiceItem[] newArray(int size) {
            return new ARoadServiceItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Joins the two fields with a single space, for example price "12.50" and currency "USD" give
     * "12.50 USD". A null field is printed as the text "null".
     */
    public String getPriceWithCurrency(){
        return price + " " + currency;
    }

    public String getQuantity() {
        return quantity;
    }


    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(currency);
        dest.writeString(quantity);
    }


}

/*
 * Parses a JSON response whose "data" array holds delivery address records, turning each element
 * into a TDeliveryAddress in array order.
 */
package com.seldatix.sdk.common.model.delivery;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TDeliveryAddressTemplate extends JsonObj {
    private ArrayList<TDeliveryAddress> addressList;

    public TDeliveryAddressTemplate(JSONObject json) {
        super(json);
        if (!isEmpty) {
            JSONArray arr = AJSONObject.optJSONArray(json, "data");
            // Without a "data" array, or when the base class marks the input empty, the address
            // list stays null. An empty array gives an empty list.
            if (arr != null) {
                addressList = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    addressList.add(new TDeliveryAddress(obj));
                }
            }
        }
    }

    public ArrayList<TDeliveryAddress> getAddressList() {
        return addressList;
    }

}

/*
 * Turns one JSON page of order history into paging counters (nextPage, pages), a currency string
 * and a list of AOrder entries read from the "orderDetails" array. toJson writes these same fields
 * back under the same keys, onto the object that the parent JsonObj builds. Fields are set only in
 * the constructor and are read through getters or the public int fields.
 */
package com.seldatix.sdk.common.model.order;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADriverOrderHistoryTemplate extends JsonObj {

    private String currency;
    public int nextPage;
    public int pages;
    private ArrayList<AOrder> orderHistoryList;

    public ADriverOrderHistoryTemplate(JSONObject object) {
        super(object);
        // When the parent flags the input as empty, every field keeps its default: both counters
        // stay 0 and currency and the list stay null.
        if (!isEmpty) {
            nextPage = AJSONObject.optInt(object, "nextPage");
            pages = AJSONObject.optInt(object, "pages");
            currency = AJSONObject.optString(object, "currency");

            JSONArray orderList = AJSONObject.optJSONArray(object, "orderDetails");

            // A missing "orderDetails" key leaves the list null, while an empty array gives an
            // empty list, so callers of getOrderHistoryList must handle null.
            if (orderList != null) {
                orderHistoryList = new ArrayList<> ();

                for (int i = 0; i < orderList.length(); i++) {
                    orderHistoryList.add(new AOrder(orderList.optJSONObject(i)));
                }
            }
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();

        try {
            // org.json's putOpt skips null values, so a null currency is left out of the output,
            // but the two int counters are always written, even as 0.
            jsonObject.putOpt("nextPage", nextPage);
            jsonObject.putOpt("pages", pages);
            jsonObject.putOpt("currency", currency);

            if (orderHistoryList != null) {
                JSONArray orderList = new JSONArray();

                for (AOrder aOrder : orderHistoryList) {
                    orderList.put(aOrder.toJson());
                }

                jsonObject.putOpt("orderDetails", orderList);
            }

        } catch (JSONException e) {
            Log.d("zhr_json", e.getMessage() + " at AOrderHistoryTemplate toJson Module!!");
            e.printStackTrace();
        }

        return jsonObject;
    }

    public ArrayList<AOrder> getOrderHistoryList() {
        return orderHistoryList;
    }

    public String getCurrency() {
        return currency;
    }
}

/*
 * Parses a paged order history into nextPage, pages, currency and a list of AOrder entries taken
 * from the "orderList" array. toJson adds the same fields, under the same keys, to the parent's
 * JSON object, so a parsed page can be written back in the shape it was read from.
 */
package com.seldatix.sdk.common.model.order;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.log.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AOrderHistoryTemplate extends JsonObj {

    private String currency;
    public int nextPage;
    public int pages;
    private ArrayList<AOrder> orderHistoryList;

    public AOrderHistoryTemplate(JSONObject object) {
        super(object);
        // On empty input, the counters stay 0 and currency and the list stay null.
        if (!isEmpty) {
            nextPage = AJSONObject.optInt(object, "nextPage");
            pages = AJSONObject.optInt(object, "pages");
            currency = AJSONObject.optString(object, "currency");

            JSONArray orderList = AJSONObject.optJSONArray(object, "orderList");

            // A missing "orderList" key gives a null list, but an empty array gives an empty one,
            // so both cases must be handled.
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
            // putOpt always writes the int counters but omits currency when it is null.
            jsonObject.putOpt("nextPage", nextPage);
            jsonObject.putOpt("pages", pages);
            jsonObject.putOpt("currency", currency);

            if (orderHistoryList != null) {
                JSONArray orderList = new JSONArray();

                for (AOrder aOrder : orderHistoryList) {
                    orderList.put(aOrder.toJson());
                }

                jsonObject.putOpt("orderList", orderList);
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

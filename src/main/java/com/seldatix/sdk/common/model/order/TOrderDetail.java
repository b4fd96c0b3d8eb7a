/*
 * Parses one order line: its id, parent order reference, quantity, unit price and timestamps, plus
 * a nested product and category when those keys exist.
 */
package com.seldatix.sdk.common.model.order;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class TOrderDetail extends JsonObj {
    private String id;

    private String order;

    private int quantity;

    private double price;

    private TODProduct todProduct;

    private TODCategory todCategory;

    private String created_at;

    private String updated_at;

    public TOrderDetail(JSONObject object) {
        super(object);

        // When the input is empty, quantity and price keep their primitive defaults of 0 and 0.0,
        // and every reference field stays null.
        if (!isEmpty) {
            id = AJSONObject.optString(object, "_id");
            order = AJSONObject.optString(object, "order");
            quantity = AJSONObject.optInt(object, "quantity");
            price = AJSONObject.optDouble(object, "price");

            // The product and category are built only if their keys exist, so their getters return
            // null for lines without them.
            if (object.has("product")) {
                todProduct = new TODProduct(AJSONObject.optJSONObject(object, "product"));
            }

            if (object.has("category")) {
                todCategory = new TODCategory(AJSONObject.optJSONObject(object, "category"));
            }

            created_at = AJSONObject.optString(object, "created_at");
            updated_at = AJSONObject.optString(object, "updated_at");
        }
    }

    public String getId() {
        return id;
    }

    public String getOrder() {
        return order;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Boxes the primitive price, so it never returns null; an empty or unparsed line gives 0.0.
     */
    public Double getPrice() {
        return price;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public TODProduct getTodProduct() {
        return todProduct;
    }

    public TODCategory getTodCategory() {
        return todCategory;
    }
}

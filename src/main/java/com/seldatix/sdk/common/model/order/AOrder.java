/*
 * Maps one order JSON object onto plain string fields and, only where the matching keys exist,
 * onto nested models for store, vehicle, driver, transaction, cancellation and delivery address,
 * plus a list of TOrderDetail lines. All fields are set once in the constructor and exposed
 * through getters, with no setters. The constructor has package access, so only classes in this
 * package, such as the order history templates, can create instances.
 */
package com.seldatix.sdk.common.model.order;

import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;
import com.seldatix.sdk.common.model.booking.ADriverInfo;
import com.seldatix.sdk.common.model.booking.AVehicle;
import com.seldatix.sdk.common.model.booking.cancellation.ACancellationTemplate;
import com.seldatix.sdk.common.model.booking.transaction.ATransaction;
import com.seldatix.sdk.common.model.delivery.TDeliveryAddress;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * to hold basic Customer/Driver order info
 */
public class AOrder extends JsonObj {
    private String orderID;
    private String totalPrice;
    private String paymentMethod;
    private String status;
    private String specialRequest;
    private String promoCode;
    /**
     * Set only when the input has a "rating" key, and read through getRatingToDriver, which swaps
     * a missing value for a default.
     */
    private String ratingToDriver;
    private TDeliveryAddress tDeliveryAddress;
    private String createdAt;
    private String updatedAt;
    private TODStore tShop;

    private AVehicle aVehicle;

    private ADriverInfo aDriverInfo;
    private ArrayList<TOrderDetail> productList;
    private ATransaction aTransaction;
    private ACancellationTemplate cancellation;


    AOrder(JSONObject object) {
        super(object);
        if (!isEmpty) {
            orderID = AJSONObject.optString(object, "_id");
            totalPrice = AJSONObject.optString(object, "totalAmount");
            paymentMethod = AJSONObject.optString(object, "payment_mode");
            status = AJSONObject.optString(object, "status");
            specialRequest = AJSONObject.optString(object, "specialRequest");
            promoCode = AJSONObject.optString(object, "promoCode");

            // The has check leaves ratingToDriver null when the key is absent, instead of storing
            // whatever optString would return for a missing key.
            if (object.has("rating")) {
                ratingToDriver = AJSONObject.optString(object, "rating");
            }

            createdAt = AJSONObject.optString(object, "created_at");
            updatedAt = AJSONObject.optString(object, "updated_at");

            // Each nested section below is built only when its key is present, so the matching
            // getter returns null for an absent section instead of an object wrapped around
            // missing data.
            if (object.has("store")) {
                tShop = new TODStore (AJSONObject.optJSONObject(object, "store"));
            }

            // Driver
            if (object.has("vehicle")) {
                aVehicle = new AVehicle (AJSONObject.optJSONObject(object, "vehicle"));
            }

            // Driver
            if (object.has("driver")) {
                aDriverInfo = new ADriverInfo (AJSONObject.optJSONObject(object, "driver"));
            }

            if (object.has("transaction")) {
                aTransaction = new ATransaction(AJSONObject.optJSONObject(object, "transaction"));
            }

            if (object.has("cancellation")) {
                cancellation = new ACancellationTemplate(AJSONObject.optJSONObject(object, "cancellation"));
            }

            if (object.has("addressDetail")) {
                tDeliveryAddress = new TDeliveryAddress(AJSONObject.optJSONObject(object, "addressDetail"));
            }

            // A missing "orderDetails" key leaves productList null, while an empty array gives an
            // empty list.
            JSONArray orderDetails = AJSONObject.optJSONArray(object, "orderDetails");

            if (orderDetails != null) {
                productList = new ArrayList<> ();

                for (int i = 0; i < orderDetails.length(); i++) {
                    productList.add(new TOrderDetail(orderDetails.optJSONObject(i)));
                }
            }
        }
    }

    public String getOrderID() {
        return orderID;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public TDeliveryAddress gettDeliveryAddress() {
        return tDeliveryAddress;
    }

    public TODStore gettShop() {
        return tShop;
    }

    public String getStatus() {
        return status;
    }

    public AVehicle getaVehicle() {
        return aVehicle;
    }

    public ADriverInfo getaDriverInfo() {
        return aDriverInfo;
    }

    /**
     * Returns "0" when the rating was absent (null) or is an empty string; for example, a parsed
     * rating of "4" comes back as "4", and no "rating" key gives "0".
     */
    public String getRatingToDriver() {
        if (ratingToDriver != null && !ratingToDriver.equalsIgnoreCase("")) {
            return ratingToDriver;
        } else {
            return "0";
        }
    }

    public ArrayList<TOrderDetail> getProductList() {
        return productList;
    }

    public ATransaction getaTransaction() {
        return aTransaction;
    }

    public ACancellationTemplate getCancellation() {
        return cancellation;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getSpecialRequest() {
        return specialRequest;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * status is kept as a raw string, so matching it against these lowercase constants needs
     * name() or valueOf, and valueOf throws IllegalArgumentException for a value not listed here.
     */
    public enum OrderStatus {
        pending, accepted, preparing, processing, dispatched, pickup, pickedUp,
        arrive, delivered, cancelled, denied, returned
    }

}

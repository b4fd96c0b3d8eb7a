/*
 * Models a delivery address with its building details, record ids, timestamps and a TDLocation for
 * its position. It is either built in code from area, address, block, street and a map LatLng, or
 * parsed from a JSON record whose keys match the field names, snake_case ones included. Only
 * getters follow, so the fields do not change after construction.
 */
package com.seldatix.sdk.common.model.delivery;

import com.google.android.gms.maps.model.LatLng;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class TDeliveryAddress extends JsonObj {
    private String block;
    private String street;
    private String house;
    private String apartment;
    private String floor;
    private String flat;
    private String extraInfo;
    private String created_at;
    private String updated_at;
    private String _id;
    private String customer_id;
    private String area;
    private String address;
    private TDLocation location;


    /**
     * Builds an address locally. House, apartment, floor, flat, extraInfo, both ids and both
     * timestamps all stay null.
     */
    public TDeliveryAddress(String area, String address, String block, String street, LatLng location) {
        this.area = area;
        this.address = address;
        this.block = block;
        this.street = street;
        // A null LatLng falls back to fixed coordinates, so location is never null on this path.
        // Otherwise the latitude and longitude are copied into a new TDLocation.
        if (location == null) {
            this.location = new TDLocation(29.374827, 47.987045);
        } else {
            this.location = new TDLocation(location.latitude, location.longitude);
        }
    }


    public TDeliveryAddress(JSONObject json) {
        super(json);
        // When the base class marks the input empty, every field including location stays null.
        if (!isEmpty) {
            block = AJSONObject.optString(json, "block");
            street = AJSONObject.optString(json, "street");
            house = AJSONObject.optString(json, "house");
            apartment = AJSONObject.optString(json, "apartment");
            floor = AJSONObject.optString(json, "floor");
            flat = AJSONObject.optString(json, "flat");
            extraInfo = AJSONObject.optString(json, "extraInfo");
            created_at = AJSONObject.optString(json, "created_at");
            updated_at = AJSONObject.optString(json, "updated_at");
            _id = AJSONObject.optString(json, "_id");
            customer_id = AJSONObject.optString(json, "customer_id");

            area = AJSONObject.optString(json, "area");
            address = AJSONObject.optString(json, "address");
            // The nested object is read with plain optJSONObject, so a missing "location" passes
            // null to TDLocation. A TDLocation is still created, so getLocation is non-null for
            // any non-empty input.
            location = new TDLocation(json.optJSONObject("location"));
        }
    }

    public String getBlock() {
        return block;
    }

    public String getStreet() {
        return street;
    }

    public String getHouse() {
        return house;
    }

    public String getApartment() {
        return apartment;
    }

    public String getFloor() {
        return floor;
    }

    public String getFlat() {
        return flat;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String get_id() {
        return _id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public TDLocation getLocation() {
        return location;
    }
}

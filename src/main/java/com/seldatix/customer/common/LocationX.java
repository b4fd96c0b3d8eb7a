package com.seldatix.customer.common;

import com.google.android.gms.maps.model.LatLng;

/**
 * One point of a path stored in Firebase under "latitude" and "longitude". The empty constructor
 * and the setters let DataSnapshot.getValue(LocationX.class) fill it.
 */
public class LocationX {

    private double latitude;
    private double longitude;

    public LocationX() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public LatLng getLatLong() {
        return new LatLng(latitude, longitude);
    }
}

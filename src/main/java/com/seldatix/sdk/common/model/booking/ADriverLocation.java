/*
 * Holds a driver's current coordinates and an optional next pair, and returns each pair as a
 * Google Maps LatLng rounded to four decimal places. Values come only from the constructors or
 * setters, and any coordinate not given stays 0.0.
 */
package com.seldatix.sdk.common.model.booking;

import com.google.android.gms.maps.model.LatLng;

public class ADriverLocation {

    private double latitude;
    private double longitude;
    private double next_latitude;
    private double next_longitude;

    /**
     * The next coordinates stay 0.0 with this constructor, so getLatestLatLong returns (0.0, 0.0)
     * until the setters fill them.
     */
    public ADriverLocation(double lat, double lon) {
        this.latitude = lat;
        this.longitude = lon;
    }
    public ADriverLocation(double lat, double lon, double next_lat, double next_lon) {
        this.latitude = lat;
        this.longitude = lon;
        next_latitude = next_lat;
        next_longitude = next_lon;
    }

    public ADriverLocation() {

    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getNext_latitude() {
        return next_latitude;
    }

    public void setNext_latitude(double next_latitude) {
        this.next_latitude = next_latitude;
    }

    public double getNext_longitude() {
        return next_longitude;
    }

    public void setNext_longitude(double next_longitude) {
        this.next_longitude = next_longitude;
    }

    public LatLng getOldLatLong() {
        int precision = 4;
        int p = (int) Math.pow(10, precision); //returns 10 power 4 = 10000
        double d = p;                          //d = 10000.
        // Scaling by 10000, rounding to the nearest long and dividing back keeps four decimals,
        // e.g. 12.345678 becomes 123456.78, then 123457, then 12.3457.
        double lat = Math.round(latitude * d) / d;
        double lng = Math.round(longitude * d) / d;
        return new LatLng(lat, lng);
    }

    /**
     * Applies the same four-decimal rounding as getOldLatLong, but to next_latitude and
     * next_longitude.
     */
    public LatLng getLatestLatLong() {
        int precision = 4;
        int p = (int) Math.pow(10, precision);
        double d = p;
        double lat = Math.round(next_latitude * d) / d;
        double lng = Math.round(next_longitude * d) / d;
        return new LatLng(lat, lng);
    }
}

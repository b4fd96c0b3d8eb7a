/*
 * Holds the trip details a caller sets or reads: whether the trip is nearby, a trip status number
 * and the customer's destination coordinates.
 */
package com.seldatix.sdk.common.model.booking;

import com.google.android.gms.maps.model.LatLng;

public class ABookingInfo {
    private boolean is_nearby;
    private int trip_status;
    private LatLng customerDestination;

    public ABookingInfo(boolean is_nearby, long trip_status, LatLng customerDestination) {
        this.is_nearby = is_nearby;
        // The long is narrowed to int by the cast, which keeps only its low 32 bits, so 2L becomes
        // 2.
        this.trip_status = (int) trip_status;
        this.customerDestination = customerDestination;
    }

    /**
     * Leaves is_nearby false, trip_status 0 and customerDestination null until the setters are
     * called.
     */
    public ABookingInfo(){}

    public LatLng getCustomerDestination() {
        return customerDestination;
    }

    public void setCustomerDestination(LatLng customerDestination) {
        this.customerDestination = customerDestination;
    }

    public boolean isIs_nearby() {
        return is_nearby;
    }

    public void setIs_nearby(boolean is_nearby) {
        this.is_nearby = is_nearby;
    }

    public int getTrip_status() {
        return trip_status;
    }

    public void setTrip_status(int trip_status) {
        this.trip_status = trip_status;
    }
}

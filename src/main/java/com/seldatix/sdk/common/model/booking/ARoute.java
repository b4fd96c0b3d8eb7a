/*
 * Carries route data, namely a route string, display distance and time texts, and an ETA in
 * seconds and meters, built from values, from JSON or from a Firebase snapshot. Only route,
 * eta_seconds and eta_distance are read from JSON or a snapshot; distance and time are set only
 * through the five-argument constructor or the setters. The class defines no toJson of its own.
 */
package com.seldatix.sdk.common.model.booking;

import com.google.firebase.database.DataSnapshot;
import com.seldatix.sdk.common.crypto.AJSONObject;
import com.seldatix.sdk.common.model.JsonObj;

import org.json.JSONObject;

public class ARoute extends JsonObj {
    private String route;
    private String distance;
    private String time;
    private long eta_seconds;
    private int eta_distance;

    /**
     * The eta_meters argument is stored in eta_distance, so that field holds meters.
     */
    public ARoute(String route, String distance, String time, long eta_seconds, int eta_meters) {
        this.route = route;
        this.distance = distance;
        this.time = time;
        this.eta_seconds = eta_seconds;
        this.eta_distance = eta_meters;
    }

    public ARoute() {

    }

    public ARoute(JSONObject jsonObject) {
        super(jsonObject);
        if (isEmpty)
            return;
        // distance and time are not read from JSON and stay null on this path.
        route = AJSONObject.optString(jsonObject, "route");
        eta_seconds = AJSONObject.optLong(jsonObject, "eta_seconds");
        eta_distance = AJSONObject.optInt(jsonObject, "eta_distance");
    }


    public ARoute(DataSnapshot dataSnapshot) {
        // Each child is read only when present, so a missing key keeps its default, but a present
        // value that fails to parse throws, is caught below, and skips the keys after it; e.g.
        // eta_seconds "abc" leaves route set and both ETA fields at 0.
        try {
            if (dataSnapshot.hasChild("route")) {
                route = dataSnapshot.child("route").getValue().toString();
            }
            if (dataSnapshot.hasChild("eta_seconds")) {
                eta_seconds = Long.parseLong(dataSnapshot.child("eta_seconds").getValue().toString());
            }
            if (dataSnapshot.hasChild("eta_distance")) {
                // Integer.parseInt accepts only whole-number text in int range, so a stored value
                // whose text is "120.0" throws NumberFormatException, which is caught, and
                // eta_distance stays 0.
                eta_distance = Integer.parseInt(dataSnapshot.child("eta_distance").getValue().toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getEta_seconds() {
        return eta_seconds;
    }

    public void setEta_seconds(long eta_seconds) {
        this.eta_seconds = eta_seconds;
    }

    public int getEta_distance() {
        return eta_distance;
    }

    public void setEta_distance(int eta_distance) {
        this.eta_distance = eta_distance;
    }
}

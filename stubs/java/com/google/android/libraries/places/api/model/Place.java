/*
 * Stand-in for com.google.android.libraries.places.api.model.Place (Places SDK, unusable here).
 * Made by the stand-in PlacesClient from the stand-in place service, which knows an id, an
 * address and coordinates: the name is the address up to its first comma (the whole address if
 * it has none). Only the fields the callers request exist, and all of them are always filled.
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    public enum Field {
        ID, NAME, LAT_LNG, ADDRESS
    }

    private final String id;
    private final String address;
    private final LatLng latLng;

    /** The stand-in's own constructor. */
    public Place(String id, String address, LatLng latLng) {
        this.id = id;
        this.address = address;
        this.latLng = latLng;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        int comma = address == null ? -1 : address.indexOf(',');
        return comma < 0 ? address : address.substring(0, comma).trim();
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}

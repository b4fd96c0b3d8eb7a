/*
 * Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps, dropped here).
 * A marker kept in memory by the stand-in GoogleMap; nothing is drawn. The public constructor
 * is the stand-in's own (GoogleMap.addMarker makes markers); remove() takes it off its map.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> shownOn;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final boolean flat;
    private float anchorU = 0.5f, anchorV = 1.0f;
    private float rotation;

    public Marker(MarkerOptions options, Collection<Marker> shownOn) {
        if (options.position == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.position = options.position;
        this.icon = options.icon;
        this.flat = options.flat;
        this.shownOn = shownOn;
        shownOn.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.position = position;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void remove() {
        shownOn.remove(this);
    }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", rotation=" + rotation + "}";
    }
}

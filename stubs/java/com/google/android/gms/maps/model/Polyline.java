/*
 * Stand-in for com.google.android.gms.maps.model.Polyline (play-services-maps, dropped here).
 * A line kept in memory by the stand-in GoogleMap; nothing is drawn. As with the real one,
 * getPoints returns a copy the caller may change, and setPoints copies the given list. The
 * public constructor is the stand-in's own (GoogleMap.addPolyline makes polylines).
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final Collection<Polyline> shownOn;
    private List<LatLng> points;
    private int color;
    private final float width;

    public Polyline(PolylineOptions options, Collection<Polyline> shownOn) {
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        this.width = options.width;
        this.shownOn = shownOn;
        shownOn.add(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void remove() {
        shownOn.remove(this);
    }

    @Override
    public String toString() {
        return "Polyline{points=" + points.size() + ", color=#" + Integer.toHexString(color) + ", width=" + width + "}";
    }
}

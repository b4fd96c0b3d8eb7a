/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps, dropped
 * here). Remembers which drawable resource a marker shows; nothing is drawn.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}

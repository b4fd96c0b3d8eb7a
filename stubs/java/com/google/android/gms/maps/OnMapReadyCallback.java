/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps, dropped here
 * because its map never becomes ready under Robolectric).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

/*
 * Stand-in for com.google.android.gms.maps.Projection (play-services-maps, dropped here).
 * Unlike the real Mercator projection this one is linear: at zoom z one degree of latitude or
 * longitude is 256 * 2^z / 360 dp, measured from the camera target at the centre of the padded
 * map area. Good enough for drawing near the target.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final float density;
    private final int centerX, centerY;

    Projection(CameraPosition camera, float density, int centerX, int centerY) {
        this.camera = camera;
        this.density = density;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    static double pixelsPerDegree(float zoom, float density) {
        return 256.0 * Math.pow(2, zoom) * density / 360.0;
    }

    public Point toScreenLocation(LatLng location) {
        double scale = pixelsPerDegree(camera.zoom, density);
        return new Point(
                (int) Math.round(centerX + (location.longitude - camera.target.longitude) * scale),
                (int) Math.round(centerY - (location.latitude - camera.target.latitude) * scale));
    }
}

/*
 * Interpolates latitude and longitude separately and linearly. For example, fraction 0.5 from
 * (0,0) to (10,20) gives (5,10).
 */
package com.seldatix.customer.polylineanim;

import android.animation.TypeEvaluator;

import com.google.android.gms.maps.model.LatLng;

public class RouteEvaluator implements TypeEvaluator<LatLng> {
    @Override
    public LatLng evaluate(float v, LatLng startValue,
                           LatLng endValue) {
        double lat = (endValue.latitude - startValue.latitude) * v + startValue.latitude;
        double lng = (endValue.longitude - startValue.longitude) * v + startValue.longitude;
        return new LatLng(lat, lng);
    }
}

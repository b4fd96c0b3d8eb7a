package com.seldatix.customer.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Location permission checks and requests.
 */
public class TLocationManager {

    /**
     * True when fine or coarse location is granted.
     */
    public static boolean isLocationPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for both location permissions when neither is granted yet. The result reaches the
     * activity's onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
     */
    public static void requestAllPermissions(Activity activity) {
        if (!isLocationPermissionGranted(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, LocationPermissionConstants.PERMISSION_REQUEST_CODE);
        }
    }
}

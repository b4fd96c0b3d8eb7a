/*
 * Declares two integer request codes and one string key as shared static constants.
 */
package com.seldatix.customer.manager;

public class LocationPermissionConstants {
    public static final int PERMISSION_REQUEST_CODE = 112;
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 113;
    public static final String LOCATION_PROVIDER_DISABLE = "location_provider_disable";
}

/*
 * Declares the callbacks a host implements for the home screens: toggling the drawer, resetting
 * each list screen, relaunching home, restarting on a language change, logging out, reporting a
 * cancelled booking by request id and refreshing the notification count.
 */
package com.seldatix.customer.interfaces;

public interface HomeFragmentListener {
    void showHideDrawer();
    void resetFDSBookingHistoryFragment();
    void resetBookingHistoryFragment();
    void resetWalletFragment();
    void resetFreeRideFragment();
    void resetOfferFragment();
    void resetNotificationFragment();
    void resetNewsFragment();

    void launchHomeFragment();
    void restartAppOnLanguageChange();
    void performLogoutOperation();
    void onBookingCancelled(String requestId);
    void setNotificationCount();
}

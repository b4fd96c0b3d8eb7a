/*
 * Declares callbacks that receive the booking when it is dropped off or cancelled.
 */
package com.seldatix.customer.interfaces;

import com.seldatix.sdk.common.model.booking.ABooking;

public interface BookingStatusListener {
    void onDropOff(ABooking aBooking);
    void onCancelled(ABooking aBooking);
}

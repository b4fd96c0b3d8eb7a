/*
 * Supplies the argument-free NavDirections that moves from the booking history destination to
 * home, used when the ongoing-booking prompt is confirmed.
 */
package com.seldatix.customer.fragments;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.seldatix.customer.R;

public class BookingHistoryFragmentDirections {
  private BookingHistoryFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionNavTripHistoryToNavHome() {
    return new ActionOnlyNavDirections(R.id.action_nav_trip_history_to_nav_home);
  }
}

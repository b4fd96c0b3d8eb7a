/*
 * Gives one static factory returning a NavDirections for the action
 * R.id.action_findingTaxiFragment_to_nav_home, which passes no arguments; the private constructor
 * prevents instances.
 */
package com.seldatix.customer.fragments.findingtaxi;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.seldatix.customer.R;

@SuppressWarnings("unused")
public class FindingTaxiFragmentDirections {
  private FindingTaxiFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionFindingTaxiFragmentToNavHome() {
    return new ActionOnlyNavDirections(R.id.action_findingTaxiFragment_to_nav_home);
  }
}

/*
 * Gives one static factory returning a NavDirections for the action
 * R.id.action_findingTaxiForRoadServiceFragment_to_nav_home, which passes no arguments; the
 * private constructor prevents instances of this holder.
 */
package com.seldatix.customer.fragments.findingtaxiforroadservice;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.seldatix.customer.R;

@SuppressWarnings("unused")
public class FindingTaxiForRoadServiceFragmentDirections {
  private FindingTaxiForRoadServiceFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionFindingTaxiForRoadServiceFragmentToNavHome() {
    return new ActionOnlyNavDirections(R.id.action_findingTaxiForRoadServiceFragment_to_nav_home);
  }
}

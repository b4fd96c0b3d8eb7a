/*
 * Supplies the argument-free navigation action from the brochure PDF screen to the packages list,
 * and the private constructor leaves it usable only through its static method.
 */
package com.seldatix.customer.fragments.tourntravelpdf;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.seldatix.customer.R;

public class TourAndTravelPdfFragmentDirections {
  private TourAndTravelPdfFragmentDirections() {
  }

  public static NavDirections actionTourAndTravelPdfFragmentToPackagesListFragment() {
    return new ActionOnlyNavDirections(R.id.action_tourAndTravelPdfFragment_to_packagesListFragment);
  }
}

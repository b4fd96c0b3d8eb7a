/*
 * Provides the navigation action from the confirmation screen to the home destination, used once a
 * booking succeeds; its private constructor blocks instantiation.
 */
package com.seldatix.customer.fragments.tourntravel.fdsconfirmation;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.seldatix.customer.R;

public class FdsConfirmationFragmentDirections {
  private FdsConfirmationFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionFdsConfirmationFragmentToNavHome() {
    return new ActionOnlyNavDirections(R.id.action_fdsConfirmationFragment_to_nav_home);
  }
}

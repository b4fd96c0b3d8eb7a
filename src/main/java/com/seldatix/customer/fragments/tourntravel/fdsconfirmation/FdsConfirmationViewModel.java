/*
 * Declares an empty ViewModel, with no state, that the confirmation fragment obtains.
 */
package com.seldatix.customer.fragments.tourntravel.fdsconfirmation;

import androidx.lifecycle.ViewModel;

public class FdsConfirmationViewModel extends ViewModel {
}

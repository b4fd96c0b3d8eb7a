/*
 * Declares an empty view-model type that the PDF fragment obtains scoped to itself, and it holds
 * no state.
 */
package com.seldatix.customer.fragments.tourntravelpdf;

import androidx.lifecycle.ViewModel;

public class TourAndTravelPdfViewModel extends ViewModel {


}

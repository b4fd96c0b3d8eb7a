/*
 * Empty ViewModel the fragment obtains through ViewModelProvider; it holds no state or behavior.
 */
package com.seldatix.customer.fragments.tourntravel.dateselection;

import androidx.lifecycle.ViewModel;

public class DateSelectionViewModel extends ViewModel {

}

/*
 * Holds one observable Boolean that starts false and is set to true by setBookingAccepted; since
 * the getter exposes the MutableLiveData itself, observers can also write to it.
 */
package com.seldatix.customer.fragments.findingtaxi;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class FindingTaxiViewModel extends ViewModel {
    private MutableLiveData<Boolean> isAccepted = new MutableLiveData<>();

    public FindingTaxiViewModel() {
        isAccepted.setValue(false);
    }

    public MutableLiveData<Boolean> getIsAcceptedX() {
        return isAccepted;
    }

    public void setBookingAccepted() {
        isAccepted.setValue(true);
    }
}

/*
 * Holds the package list as LiveData for the list screen. setData copies the value out of the
 * LiveData it is given into the one observers already watch, so setData must run on the main
 * thread.
 */
package com.seldatix.customer.fragments.tourntravel.packagelist;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.seldatix.sdk.common.model.packages.APackage;

import java.util.ArrayList;

public class PackagesListViewModel extends ViewModel {

    MutableLiveData<ArrayList<APackage>> data = new MutableLiveData<>();

    public MutableLiveData<ArrayList<APackage>> getData() {
        return data;
    }

    public void setData(MutableLiveData<ArrayList<APackage>> data) {
        this.data.setValue(data.getValue());
    }
}

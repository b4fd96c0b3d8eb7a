package com.seldatix.customer.fragments.tourntravel.placelist;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.seldatix.customer.fragments.tourntravel.dateselection.DateSelectionFragmentArgs;
import com.seldatix.sdk.common.model.packages.APackage;

/**
 * Typed access to the single "aPackage" argument of the place list (the date screen reads its own
 * arguments through it too). The argument is the same as the date screen's, so
 * DateSelectionFragmentArgs reads it.
 */
public class PlaceListFragmentArgs implements NavArgs {
    private final APackage aPackage;

    private PlaceListFragmentArgs(APackage aPackage) {
        this.aPackage = aPackage;
    }

    @NonNull
    public static PlaceListFragmentArgs fromBundle(@NonNull Bundle bundle) {
        return new PlaceListFragmentArgs(DateSelectionFragmentArgs.fromBundle(bundle).getAPackage());
    }

    @Nullable
    public APackage getAPackage() {
        return aPackage;
    }
}

package com.seldatix.customer.fragments.tourntravel.placelist;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.seldatix.sdk.common.model.packages.APackage;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Typed access to the single "aPackage" argument of the place list (the date screen reads its own
 * arguments through it too, since they carry the same key).
 */
public class PlaceListFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private PlaceListFragmentArgs() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static PlaceListFragmentArgs fromBundle(@NonNull Bundle bundle) {
        PlaceListFragmentArgs __result = new PlaceListFragmentArgs();
        bundle.setClassLoader(PlaceListFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("aPackage")) {
            APackage aPackage;
            if (Parcelable.class.isAssignableFrom(APackage.class) || Serializable.class.isAssignableFrom(APackage.class)) {
                aPackage = (APackage) bundle.get("aPackage");
            } else {
                throw new UnsupportedOperationException(APackage.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            __result.arguments.put("aPackage", aPackage);
        } else {
            throw new IllegalArgumentException("Required argument \"aPackage\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @Nullable
    public APackage getAPackage() {
        return (APackage) arguments.get("aPackage");
    }
}

/*
 * Carries the single navigation argument "aPackage" for this screen in a HashMap and converts it
 * from and to a Bundle. fromBundle demands the key and checks at runtime that APackage is
 * Parcelable or Serializable. toBundle writes the value back as a Parcelable or Serializable. The
 * Builder copies an existing instance or starts from a package. Instances come only from
 * fromBundle or the Builder, since both constructors are private.
 */
package com.seldatix.customer.fragments.tourntravel.dateselection;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.seldatix.sdk.common.model.packages.APackage;

import java.io.Serializable;
import java.util.HashMap;

public class DateSelectionFragmentArgs implements NavArgs {
    /**
     * Raw map keyed by argument name; equals tells an absent key apart from a key holding null.
     */
    private final HashMap arguments = new HashMap();

    private DateSelectionFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private DateSelectionFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static DateSelectionFragmentArgs fromBundle(@NonNull Bundle bundle) {
        DateSelectionFragmentArgs __result = new DateSelectionFragmentArgs();
        // Lets the bundle resolve the APackage class when it unpacks the stored value.
        bundle.setClassLoader(DateSelectionFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("aPackage")) {
            APackage aPackage;
            // The test looks at the class, not the value, so a null stored under the key is
            // accepted.
            if (Parcelable.class.isAssignableFrom(APackage.class) || Serializable.class.isAssignableFrom(APackage.class)) {
                aPackage = (APackage) bundle.get("aPackage");
            } else {
                throw new UnsupportedOperationException(APackage.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            __result.arguments.put("aPackage", aPackage);
        } else {
            // There is no default, so a bundle without the key is rejected rather than yielding a
            // null package.
            throw new IllegalArgumentException("Required argument \"aPackage\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public APackage getAPackage() {
        // Returns null both when the key is absent and when null was stored.
        return (APackage) arguments.get("aPackage");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("aPackage")) {
            APackage aPackage = (APackage) arguments.get("aPackage");
            // Null goes through putParcelable whatever the type, since null casts to either
            // interface.
            if (Parcelable.class.isAssignableFrom(APackage.class) || aPackage == null) {
                __result.putParcelable("aPackage", Parcelable.class.cast(aPackage));
            } else if (Serializable.class.isAssignableFrom(APackage.class)) {
                __result.putSerializable("aPackage", Serializable.class.cast(aPackage));
            } else {
                throw new UnsupportedOperationException(APackage.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        DateSelectionFragmentArgs that = (DateSelectionFragmentArgs) object;
        if (arguments.containsKey("aPackage") != that.arguments.containsKey("aPackage")) {
            return false;
        }
        if (getAPackage() != null ? !getAPackage().equals(that.getAPackage()) : that.getAPackage() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // An absent package and a null one hash the same, which stays consistent with equals
        // because objects that compare equal still agree.
        result = 31 * result + (getAPackage() != null ? getAPackage().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DateSelectionFragmentArgs{"
                + "aPackage=" + getAPackage()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        public Builder(DateSelectionFragmentArgs original) {
            // Copies the map entries; the package object itself is shared, not cloned.
            this.arguments.putAll(original.arguments);
        }

        public Builder(@Nullable APackage aPackage) {
            this.arguments.put("aPackage", aPackage);
        }

        @NonNull
        public DateSelectionFragmentArgs build() {
            // The constructor copies the map, so later setter calls on this Builder do not change
            // the built instance.
            DateSelectionFragmentArgs result = new DateSelectionFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setAPackage(@Nullable APackage aPackage) {
            this.arguments.put("aPackage", aPackage);
            return this;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public APackage getAPackage() {
            return (APackage) arguments.get("aPackage");
        }
    }
}

/*
 * Builds the navigation action that opens the place list screen with a chosen APackage. The static
 * factory makes an action whose arguments are kept in a map under the key aPackage, and
 * setAPackage replaces that entry. getArguments turns the map into the Bundle handed to the
 * destination, and getActionId names the navigation action. equals and hashCode compare only the
 * package and the action id.
 */
package com.seldatix.customer.fragments.tourntravel.packagelist;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.seldatix.customer.R;
import com.seldatix.sdk.common.model.packages.APackage;

import java.io.Serializable;
import java.util.HashMap;

public class PackagesListFragmentDirections {
    /**
     * The private constructor leaves the static factory as the only way to build the action.
     */
    private PackagesListFragmentDirections() {
    }

    public static ActionPackagesListFragmentToPlaceListFragment actionPackagesListFragmentToPlaceListFragment(APackage aPackage) {
        return new ActionPackagesListFragmentToPlaceListFragment(aPackage);
    }

    public static class ActionPackagesListFragmentToPlaceListFragment implements NavDirections {
        /**
         * Keyed by argument name, and the key stays present even when the stored package is null.
         */
        private final HashMap arguments = new HashMap();

        private ActionPackagesListFragmentToPlaceListFragment(APackage aPackage) {
            arguments.put("aPackage", aPackage);
        }

        public ActionPackagesListFragmentToPlaceListFragment setAPackage(APackage aPackage) {
            this.arguments.put("aPackage", aPackage);
            return this;
        }

        @Override
        @NonNull
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (arguments.containsKey("aPackage")) {
                APackage aPackage = (APackage) arguments.get("aPackage");
                // A null package takes the Parcelable branch, since any null fits as a Parcelable.
                // A non-null package goes in as Parcelable if APackage implements it, and
                // otherwise as Serializable.
                if (Parcelable.class.isAssignableFrom(APackage.class) || aPackage == null) {
                    __outBundle.putParcelable("aPackage", (Parcelable) Parcelable.class.cast(aPackage));
                } else if (Serializable.class.isAssignableFrom(APackage.class)) {
                    __outBundle.putSerializable("aPackage", (Serializable) Serializable.class.cast(aPackage));
                } else {
                    // Thrown when APackage implements neither interface, which makes building the
                    // arguments fail before any navigation.
                    throw new UnsupportedOperationException(APackage.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }

            return __outBundle;
        }

        @SuppressWarnings("unchecked")
        public APackage getAPackage() {
            return (APackage) arguments.get("aPackage");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                PackagesListFragmentDirections.ActionPackagesListFragmentToPlaceListFragment that = (PackagesListFragmentDirections.ActionPackagesListFragmentToPlaceListFragment) object;
                // Two actions differ if only one holds the key, and two null packages count as
                // equal.
                if (this.arguments.containsKey("aPackage") != that.arguments.containsKey("aPackage")) {
                    return false;
                } else {
                    if (this.getAPackage() != null) {
                        if (!this.getAPackage().equals(that.getAPackage())) {
                            return false;
                        }
                    } else if (that.getAPackage() != null) {
                        return false;
                    }

                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Example: with a null package, 1 becomes 31 * 1 + 0 = 31, and the result is 31 * 31 +
            // actionId = 961 + actionId.
            int __result = 1;
            __result = 31 * __result + (this.getAPackage() != null ? this.getAPackage().hashCode() : 0);
            __result = 31 * __result + this.getActionId();
            return __result;
        }

        @Override
        public String toString() {
            return "ActionPackagesListFragmentToPlaceListFragment(actionId=" + this.getActionId() + "){aPackage=" + this.getAPackage() + "}";
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_packagesListFragment_to_placeListFragment;
        }
    }
}

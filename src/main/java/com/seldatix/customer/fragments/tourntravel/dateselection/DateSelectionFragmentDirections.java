/*
 * Builds the navigation action from this screen to the pickup screen, carrying the package, the
 * chosen date and the chosen time. The static factory creates the action object, which keeps the
 * three values in a HashMap and offers chainable setters to replace them. NavController.navigate
 * reads getActionId to find the graph destination and getArguments for the Bundle handed to it.
 * equals and hashCode cover all three values plus the action id, so two actions holding the same
 * data compare equal.
 */
package com.seldatix.customer.fragments.tourntravel.dateselection;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.seldatix.customer.R;
import com.seldatix.sdk.common.model.packages.APackage;

import java.io.Serializable;
import java.util.HashMap;

public class DateSelectionFragmentDirections {
    private DateSelectionFragmentDirections() {
    }

    @NonNull
    public static ActionDateSelectionFragmentToSelectFDSPickupFragment actionDateSelectionFragmentToSelectFDSPickupFragment(
            @Nullable APackage aPackage, @Nullable String date, @Nullable String time) {
        // Each argument may be null; the fragment passes its current package, date and time.
        return new ActionDateSelectionFragmentToSelectFDSPickupFragment(aPackage, date, time);
    }

    public static class ActionDateSelectionFragmentToSelectFDSPickupFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionDateSelectionFragmentToSelectFDSPickupFragment(@Nullable APackage aPackage,
                @Nullable String date, @Nullable String time) {
            // All three keys are put even when null, and nothing removes them, so every
            // containsKey check below is true for these objects.
            this.arguments.put("aPackage", aPackage);
            this.arguments.put("date", date);
            this.arguments.put("time", time);
        }

        @NonNull
        public ActionDateSelectionFragmentToSelectFDSPickupFragment setAPackage(
                @Nullable APackage aPackage) {
            // Setters overwrite the entry in place and return this for chaining.
            this.arguments.put("aPackage", aPackage);
            return this;
        }

        @NonNull
        public ActionDateSelectionFragmentToSelectFDSPickupFragment setDate(@Nullable String date) {
            this.arguments.put("date", date);
            return this;
        }

        @NonNull
        public ActionDateSelectionFragmentToSelectFDSPickupFragment setTime(@Nullable String time) {
            this.arguments.put("time", time);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Bundle getArguments() {
            // A fresh Bundle is built per call, so setter calls made after navigate do not alter
            // the Bundle already handed over.
            Bundle __result = new Bundle();
            if (arguments.containsKey("aPackage")) {
                APackage aPackage = (APackage) arguments.get("aPackage");
                // A null package is written with putParcelable whatever its type, since null casts
                // to either interface.
                if (Parcelable.class.isAssignableFrom(APackage.class) || aPackage == null) {
                    __result.putParcelable("aPackage", Parcelable.class.cast(aPackage));
                } else if (Serializable.class.isAssignableFrom(APackage.class)) {
                    // Reached only for a non-null package whose class is not Parcelable.
                    __result.putSerializable("aPackage", Serializable.class.cast(aPackage));
                } else {
                    throw new UnsupportedOperationException(APackage.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (arguments.containsKey("date")) {
                // The date keeps the fragment's unpadded year-month-day text, for example ending
                // in "-3-9" for the third month's ninth day.
                __result.putString("date", (String) arguments.get("date"));
            }
            if (arguments.containsKey("time")) {
                __result.putString("time", (String) arguments.get("time"));
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // Graph id of this action; navigate uses it to reach the pickup destination.
            return R.id.action_dateSelectionFragment_to_selectFDSPickupFragment;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public APackage getAPackage() {
            return (APackage) arguments.get("aPackage");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getDate() {
            return (String) arguments.get("date");
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getTime() {
            return (String) arguments.get("time");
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
            ActionDateSelectionFragmentToSelectFDSPickupFragment that = (ActionDateSelectionFragmentToSelectFDSPickupFragment) object;
            if (arguments.containsKey("aPackage") != that.arguments.containsKey("aPackage")) {
                return false;
            }
            // Null-safe comparison: two nulls match, while a null and a non-null do not.
            if (getAPackage() != null ? !getAPackage().equals(that.getAPackage()) : that.getAPackage() != null) {
                return false;
            }
            if (arguments.containsKey("date") != that.arguments.containsKey("date")) {
                return false;
            }
            if (getDate() != null ? !getDate().equals(that.getDate()) : that.getDate() != null) {
                return false;
            }
            if (arguments.containsKey("time") != that.arguments.containsKey("time")) {
                return false;
            }
            if (getTime() != null ? !getTime().equals(that.getTime()) : that.getTime() != null) {
                return false;
            }
            // Always equal between two instances of this class, since the id is a constant
            // resource value.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Folds each value with the 31 multiplier; null values add 0, so an action with all
            // nulls hashes from the action id alone.
            result = 31 * result + (getAPackage() != null ? getAPackage().hashCode() : 0);
            result = 31 * result + (getDate() != null ? getDate().hashCode() : 0);
            result = 31 * result + (getTime() != null ? getTime().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Prints the action id and all three values, with nulls shown as null.
            return "ActionDateSelectionFragmentToSelectFDSPickupFragment(actionId=" + getActionId() + "){"
                    + "aPackage=" + getAPackage()
                    + ", date=" + getDate()
                    + ", time=" + getTime()
                    + "}";
        }
    }
}

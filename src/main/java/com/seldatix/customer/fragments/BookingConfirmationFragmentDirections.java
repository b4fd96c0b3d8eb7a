/*
 * Supplies the navigation actions that leave the booking confirmation screen. One static method
 * returns an argument-free action to the home destination. The other returns an action object
 * carrying a booking and the JSONObjectHoder value, which navigation reads through getActionId and
 * getArguments. That object keeps its values in a map that setters may change after creation, and
 * it turns them into a Bundle only when getArguments is called.
 */
package com.seldatix.customer.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.seldatix.customer.R;
import com.seldatix.customer.common.JsonObjectHolder;
import com.seldatix.sdk.common.model.booking.ABooking;

import java.io.Serializable;
import java.util.HashMap;

public class BookingConfirmationFragmentDirections {
  /**
   * Private so the class is used only through its static methods.
   */
  private BookingConfirmationFragmentDirections() {
  }

  @NonNull
  public static ActionBookingConfirmationFragmentToFindingTaxiFragment actionBookingConfirmationFragmentToFindingTaxiFragment(
      ABooking booking, JsonObjectHolder JSONObjectHoder) {
    return new ActionBookingConfirmationFragmentToFindingTaxiFragment(booking, JSONObjectHoder);
  }

  @NonNull
  public static NavDirections actionBookingConfirmationFragmentToNavHome() {
    // Carries only the action id, so the destination receives no arguments from this action.
    return new ActionOnlyNavDirections(R.id.action_bookingConfirmationFragment_to_nav_home);
  }

  public static class ActionBookingConfirmationFragmentToFindingTaxiFragment implements NavDirections {
    /**
     * Both keys are put by the constructor, so every instance holds them and both blocks in
     * getArguments always run.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private; instances come only from the static factory method above.
     */
    private ActionBookingConfirmationFragmentToFindingTaxiFragment(ABooking booking,
        JsonObjectHolder JSONObjectHoder) {
      this.arguments.put("booking", booking);
      this.arguments.put("JSONObjectHoder", JSONObjectHoder);
    }

    @NonNull
    public ActionBookingConfirmationFragmentToFindingTaxiFragment setBooking(ABooking booking) {
      this.arguments.put("booking", booking);
      return this;
    }

    @NonNull
    public ActionBookingConfirmationFragmentToFindingTaxiFragment setJSONObjectHoder(
        JsonObjectHolder JSONObjectHoder) {
      this.arguments.put("JSONObjectHoder", JSONObjectHoder);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on each call from the current map contents.
      Bundle __result = new Bundle();
      if (arguments.containsKey("booking")) {
        ABooking booking = (ABooking) arguments.get("booking");
        // A null booking always takes the Parcelable branch, so the key is written with a null
        // value instead of being left out.
        if (Parcelable.class.isAssignableFrom(ABooking.class) || booking == null) {
          __result.putParcelable("booking", (Parcelable) Parcelable.class.cast(booking));
        } else if (Serializable.class.isAssignableFrom(ABooking.class)) {
          __result.putSerializable("booking", (Serializable) Serializable.class.cast(booking));
        } else {
          throw new UnsupportedOperationException(ABooking.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("JSONObjectHoder")) {
        JsonObjectHolder JSONObjectHoder = (JsonObjectHolder) arguments.get("JSONObjectHoder");
        // The same choice as for the booking: Parcelable is preferred, and Serializable is used
        // only when JsonObjectHolder is not Parcelable.
        if (Parcelable.class.isAssignableFrom(JsonObjectHolder.class) || JSONObjectHoder == null) {
          __result.putParcelable("JSONObjectHoder", (Parcelable) Parcelable.class.cast(JSONObjectHoder));
        } else if (Serializable.class.isAssignableFrom(JsonObjectHolder.class)) {
          __result.putSerializable("JSONObjectHoder", (Serializable) Serializable.class.cast(JSONObjectHoder));
        } else {
          throw new UnsupportedOperationException(JsonObjectHolder.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    public ABooking getBooking() {
      return (ABooking) arguments.get("booking");
    }

    @SuppressWarnings("unchecked")
    public JsonObjectHolder getJSONObjectHoder() {
      return (JsonObjectHolder) arguments.get("JSONObjectHoder");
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
      ActionBookingConfirmationFragmentToFindingTaxiFragment that = (ActionBookingConfirmationFragmentToFindingTaxiFragment) object;
      if (arguments.containsKey("booking") != that.arguments.containsKey("booking")) {
        return false;
      }
      if (getBooking() != null ? !getBooking().equals(that.getBooking()) : that.getBooking() != null) {
        return false;
      }
      if (arguments.containsKey("JSONObjectHoder") != that.arguments.containsKey("JSONObjectHoder")) {
        return false;
      }
      if (getJSONObjectHoder() != null ? !getJSONObjectHoder().equals(that.getJSONObjectHoder()) : that.getJSONObjectHoder() != null) {
        return false;
      }
      // The action id is a constant, so this check holds for any two instances. It matches
      // hashCode, which also folds the id in.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Null values add 0; the fold order booking, JSONObjectHoder, action id must stay aligned
      // with the fields compared in equals.
      result = 31 * result + (getBooking() != null ? getBooking().hashCode() : 0);
      result = 31 * result + (getJSONObjectHoder() != null ? getJSONObjectHoder().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionBookingConfirmationFragmentToFindingTaxiFragment(actionId=" + getActionId() + "){"
          + "booking=" + getBooking()
          + ", JSONObjectHoder=" + getJSONObjectHoder()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_bookingConfirmationFragment_to_findingTaxiFragment;
    }
  }
}

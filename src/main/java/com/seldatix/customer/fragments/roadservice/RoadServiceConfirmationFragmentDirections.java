/*
 * Builds the navigation request from the road-service confirmation to the taxi search. The static
 * factory hands the booking and the holder to the action class. That class checks both for null
 * and keeps them in a map under their names. When navigating, getArguments turns the map into a
 * Bundle, and getActionId names the graph action the NavController follows.
 */
package com.seldatix.customer.fragments.roadservice;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.seldatix.customer.R;
import com.seldatix.customer.common.JsonObjectHolder;
import com.seldatix.sdk.common.model.booking.ABooking;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Navigation from the road-service confirmation to the search for a taxi. Both values are required,
 * as FindingTaxiForRoadServiceFragmentArgs reads them.
 */
public class RoadServiceConfirmationFragmentDirections {
  /**
   * No instances are made; the class only offers its static factory.
   */
  private RoadServiceConfirmationFragmentDirections() {
  }

  @NonNull
  public static ActionRoadServiceConfirmationFragmentToFindingTaxiForRoadServiceFragment actionRoadServiceConfirmationFragmentToFindingTaxiForRoadServiceFragment(
      @NonNull ABooking booking, @NonNull JsonObjectHolder JSONObjectHoder) {
    return new ActionRoadServiceConfirmationFragmentToFindingTaxiForRoadServiceFragment(booking, JSONObjectHoder);
  }

  public static class ActionRoadServiceConfirmationFragmentToFindingTaxiForRoadServiceFragment implements NavDirections {
    /**
     * Values are stored under the names "booking" and "JSONObjectHoder", and getArguments writes
     * them to the Bundle under those same keys.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionRoadServiceConfirmationFragmentToFindingTaxiForRoadServiceFragment(
        @NonNull ABooking booking, @NonNull JsonObjectHolder JSONObjectHoder) {
      // @NonNull is not enforced at run time, so each value is checked here and a null fails when
      // the action is built, not later during navigation.
      if (booking == null) {
        throw new IllegalArgumentException("Argument \"booking\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("booking", booking);
      if (JSONObjectHoder == null) {
        throw new IllegalArgumentException("Argument \"JSONObjectHoder\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("JSONObjectHoder", JSONObjectHoder);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      ABooking booking = (ABooking) arguments.get("booking");
      // Parcelable is tried before Serializable, so a type implementing both is written as a
      // Parcelable. The checks look at the declared class, so each type always takes the same
      // branch.
      if (Parcelable.class.isAssignableFrom(ABooking.class)) {
        __outArguments.putParcelable("booking", Parcelable.class.cast(booking));
      } else if (Serializable.class.isAssignableFrom(ABooking.class)) {
        __outArguments.putSerializable("booking", Serializable.class.cast(booking));
      } else {
        // A type with neither interface cannot be put in a Bundle, so building the arguments
        // throws instead of leaving the value out.
        throw new UnsupportedOperationException(ABooking.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // The holder takes the same choice of Bundle writer, under the key it was stored with.
      JsonObjectHolder jSONObjectHoder = (JsonObjectHolder) arguments.get("JSONObjectHoder");
      if (Parcelable.class.isAssignableFrom(JsonObjectHolder.class)) {
        __outArguments.putParcelable("JSONObjectHoder", Parcelable.class.cast(jSONObjectHoder));
      } else if (Serializable.class.isAssignableFrom(JsonObjectHolder.class)) {
        __outArguments.putSerializable("JSONObjectHoder", Serializable.class.cast(jSONObjectHoder));
      } else {
        throw new UnsupportedOperationException(JsonObjectHolder.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      // The NavController looks this action up in the navigation graph to find the destination and
      // its transition.
      return R.id.action_roadServiceConfirmationFragment_to_findingTaxiForRoadServiceFragment;
    }
  }
}

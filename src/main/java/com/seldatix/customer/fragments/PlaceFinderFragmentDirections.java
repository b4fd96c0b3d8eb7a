/*
 * Builds the two navigation requests that leave the place-finder screen: one to the on-map place
 * finder, carrying a boolean and a nullable source place, and one to booking confirmation,
 * carrying two nullable places, a nullable price and three required strings. Each static factory
 * returns a NavDirections object that keeps its arguments in a private map keyed by the same names
 * later used as Bundle keys. Chainable setters overwrite map entries. getArguments turns the map
 * into a fresh Bundle that the navigation controller pairs with the resource id from getActionId.
 * Equality and hashing cover every argument plus that id.
 */
package com.seldatix.customer.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.seldatix.customer.R;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.common.model.price.APrice;

import java.io.Serializable;
import java.util.HashMap;

public class PlaceFinderFragmentDirections {
  /**
   * The private constructor keeps this holder of static factories from being instantiated.
   */
  private PlaceFinderFragmentDirections() {
  }

  @NonNull
  public static ActionPlaceFinderFragmentToPlaceFinderOnMapFragment2 actionPlaceFinderFragmentToPlaceFinderOnMapFragment2(
      boolean trueIfDestination, @Nullable APlace source) {
    // Both arguments go straight into the new object's map. No check is needed because the boolean
    // cannot be null and the source may be.
    return new ActionPlaceFinderFragmentToPlaceFinderOnMapFragment2(trueIfDestination, source);
  }

  @NonNull
  public static ActionPlaceFinderFragmentToBookingConfirmationFragment actionPlaceFinderFragmentToBookingConfirmationFragment(
      @Nullable APlace source, @Nullable APlace destination, @Nullable APrice expectedPrice,
      @NonNull String distance, @NonNull String duration, @NonNull String mapType) {
    // A null distance, duration or mapType makes the constructor throw IllegalArgumentException,
    // so no request object is returned in that case.
    return new ActionPlaceFinderFragmentToBookingConfirmationFragment(source, destination, expectedPrice, distance, duration, mapType);
  }

  public static class ActionPlaceFinderFragmentToPlaceFinderOnMapFragment2 implements NavDirections {
    /**
     * The raw map holds boxed values under the argument names. The constructor puts both keys, so
     * every getter below finds its key present.
     */
    private final HashMap arguments = new HashMap();

    private ActionPlaceFinderFragmentToPlaceFinderOnMapFragment2(boolean trueIfDestination,
        @Nullable APlace source) {
      // The boolean is autoboxed to Boolean here. getTrueIfDestination unboxes it, which only
      // works because this key is always present from construction on.
      arguments.put("trueIfDestination", trueIfDestination);
      arguments.put("source", source);
    }

    /**
     * Setters replace the stored value and return this, so calls can be chained before the request
     * is handed to navigation.
     */
    @NonNull
    public ActionPlaceFinderFragmentToPlaceFinderOnMapFragment2 setTrueIfDestination(
        boolean trueIfDestination) {
      arguments.put("trueIfDestination", trueIfDestination);
      return this;
    }

    @NonNull
    public ActionPlaceFinderFragmentToPlaceFinderOnMapFragment2 setSource(@Nullable APlace source) {
      arguments.put("source", source);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on every call, so a setter called after an earlier getArguments is
      // reflected in the next one.
      Bundle __result = new Bundle();
      if (arguments.containsKey("trueIfDestination")) {
        boolean trueIfDestination = (boolean) arguments.get("trueIfDestination");
        __result.putBoolean("trueIfDestination", trueIfDestination);
      }
      if (arguments.containsKey("source")) {
        APlace source = (APlace) arguments.get("source");
        // The Parcelable test is on the declared class, not the value. A null source also takes
        // this branch and is stored as a null Parcelable, since null needs no serialization route.
        // The Serializable branch is only reached for a non-null value of a non-Parcelable class.
        if (Parcelable.class.isAssignableFrom(APlace.class) || source == null) {
          __result.putParcelable("source", Parcelable.class.cast(source));
        } else if (Serializable.class.isAssignableFrom(APlace.class)) {
          __result.putSerializable("source", Serializable.class.cast(source));
        } else {
          // This depends only on APlace's type, so if it is reached it fails for every non-null
          // source in the same way.
          throw new UnsupportedOperationException(APlace.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // This id names the navigation action; together with getArguments it is all the controller
      // reads from this object.
      return R.id.action_placeFinderFragment_to_placeFinderOnMapFragment2;
    }

    @SuppressWarnings("unchecked")
    public boolean getTrueIfDestination() {
      return (boolean) arguments.get("trueIfDestination");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public APlace getSource() {
      return (APlace) arguments.get("source");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionPlaceFinderFragmentToPlaceFinderOnMapFragment2 that = (ActionPlaceFinderFragmentToPlaceFinderOnMapFragment2) object;
      // Presence is compared before value so that an absent key and a key holding null are not
      // treated as equal.
      if (arguments.containsKey("trueIfDestination") != that.arguments.containsKey("trueIfDestination")) {
        return false;
      }
      if (getTrueIfDestination() != that.getTrueIfDestination()) {
        return false;
      }
      if (arguments.containsKey("source") != that.arguments.containsKey("source")) {
        return false;
      }
      // Null-safe comparison: two null sources are equal, and otherwise APlace.equals decides.
      if (getSource() != null ? !getSource().equals(that.getSource()) : that.getSource() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Follows the 31-multiplier pattern over the same fields equals uses. For example, with
      // trueIfDestination true and a null source, result goes 1 → 31*1+1 = 32 → 31*32+0 = 992, and
      // then 992*31 plus the action id.
      result = 31 * result + (getTrueIfDestination() ? 1 : 0);
      result = 31 * result + (getSource() != null ? getSource().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Includes the action id and both arguments; the source is printed through APlace.toString,
      // or as "null".
      return "ActionPlaceFinderFragmentToPlaceFinderOnMapFragment2(actionId=" + getActionId() + "){"
          + "trueIfDestination=" + getTrueIfDestination()
          + ", source=" + getSource()
          + "}";
    }
  }

  public static class ActionPlaceFinderFragmentToBookingConfirmationFragment implements NavDirections {
    /**
     * As in the other action, the constructor fills all six keys, so getArguments writes all six
     * and the getters never miss a key.
     */
    private final HashMap arguments = new HashMap();

    private ActionPlaceFinderFragmentToBookingConfirmationFragment(@Nullable APlace source,
        @Nullable APlace destination, @Nullable APrice expectedPrice, @NonNull String distance,
        @NonNull String duration, @NonNull String mapType) {
      // The three nullable arguments are stored before the string checks. If a string check
      // throws, the half-filled object is never returned.
      arguments.put("source", source);
      arguments.put("destination", destination);
      arguments.put("expectedPrice", expectedPrice);
      // @NonNull is only an annotation, so this runtime check is what actually keeps a null
      // distance out of the map. duration and mapType are guarded the same way.
      if (distance == null) {
        throw new IllegalArgumentException("Argument \"distance\" is marked as non-null but was passed a null value.");
      }
      arguments.put("distance", distance);
      if (duration == null) {
        throw new IllegalArgumentException("Argument \"duration\" is marked as non-null but was passed a null value.");
      }
      arguments.put("duration", duration);
      if (mapType == null) {
        throw new IllegalArgumentException("Argument \"mapType\" is marked as non-null but was passed a null value.");
      }
      arguments.put("mapType", mapType);
    }

    @NonNull
    public ActionPlaceFinderFragmentToBookingConfirmationFragment setSource(@Nullable APlace source) {
      arguments.put("source", source);
      return this;
    }

    @NonNull
    public ActionPlaceFinderFragmentToBookingConfirmationFragment setDestination(
        @Nullable APlace destination) {
      arguments.put("destination", destination);
      return this;
    }

    @NonNull
    public ActionPlaceFinderFragmentToBookingConfirmationFragment setExpectedPrice(
        @Nullable APrice expectedPrice) {
      arguments.put("expectedPrice", expectedPrice);
      return this;
    }

    @NonNull
    public ActionPlaceFinderFragmentToBookingConfirmationFragment setDistance(
        @NonNull String distance) {
      // The check runs before the put, so a rejected null leaves the previously stored distance in
      // place.
      if (distance == null) {
        throw new IllegalArgumentException("Argument \"distance\" is marked as non-null but was passed a null value.");
      }
      arguments.put("distance", distance);
      return this;
    }

    @NonNull
    public ActionPlaceFinderFragmentToBookingConfirmationFragment setDuration(
        @NonNull String duration) {
      if (duration == null) {
        throw new IllegalArgumentException("Argument \"duration\" is marked as non-null but was passed a null value.");
      }
      arguments.put("duration", duration);
      return this;
    }

    @NonNull
    public ActionPlaceFinderFragmentToBookingConfirmationFragment setMapType(
        @NonNull String mapType) {
      if (mapType == null) {
        throw new IllegalArgumentException("Argument \"mapType\" is marked as non-null but was passed a null value.");
      }
      arguments.put("mapType", mapType);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("source")) {
        APlace source = (APlace) arguments.get("source");
        if (Parcelable.class.isAssignableFrom(APlace.class) || source == null) {
          __result.putParcelable("source", Parcelable.class.cast(source));
        } else if (Serializable.class.isAssignableFrom(APlace.class)) {
          __result.putSerializable("source", Serializable.class.cast(source));
        } else {
          throw new UnsupportedOperationException(APlace.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("destination")) {
        APlace destination = (APlace) arguments.get("destination");
        if (Parcelable.class.isAssignableFrom(APlace.class) || destination == null) {
          __result.putParcelable("destination", Parcelable.class.cast(destination));
        } else if (Serializable.class.isAssignableFrom(APlace.class)) {
          __result.putSerializable("destination", Serializable.class.cast(destination));
        } else {
          throw new UnsupportedOperationException(APlace.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("expectedPrice")) {
        APrice expectedPrice = (APrice) arguments.get("expectedPrice");
        // Same class-level choice as for the places: Parcelable if APrice implements it or the
        // value is null, otherwise Serializable, otherwise an exception.
        if (Parcelable.class.isAssignableFrom(APrice.class) || expectedPrice == null) {
          __result.putParcelable("expectedPrice", Parcelable.class.cast(expectedPrice));
        } else if (Serializable.class.isAssignableFrom(APrice.class)) {
          __result.putSerializable("expectedPrice", Serializable.class.cast(expectedPrice));
        } else {
          throw new UnsupportedOperationException(APrice.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("distance")) {
        // Strings go in with putString directly. The constructor and setters never store null
        // here, so these values are always non-null.
        String distance = (String) arguments.get("distance");
        __result.putString("distance", distance);
      }
      if (arguments.containsKey("duration")) {
        String duration = (String) arguments.get("duration");
        __result.putString("duration", duration);
      }
      if (arguments.containsKey("mapType")) {
        String mapType = (String) arguments.get("mapType");
        __result.putString("mapType", mapType);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_placeFinderFragment_to_bookingConfirmationFragment;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public APlace getSource() {
      return (APlace) arguments.get("source");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public APlace getDestination() {
      return (APlace) arguments.get("destination");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public APrice getExpectedPrice() {
      return (APrice) arguments.get("expectedPrice");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getDistance() {
      // The @NonNull promise holds because both the constructor and setDistance reject null before
      // storing.
      return (String) arguments.get("distance");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getDuration() {
      return (String) arguments.get("duration");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getMapType() {
      return (String) arguments.get("mapType");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionPlaceFinderFragmentToBookingConfirmationFragment that = (ActionPlaceFinderFragmentToBookingConfirmationFragment) object;
      // Fields are compared in declaration order, checking presence before value each time; the
      // first mismatch returns false.
      if (arguments.containsKey("source") != that.arguments.containsKey("source")) {
        return false;
      }
      if (getSource() != null ? !getSource().equals(that.getSource()) : that.getSource() != null) {
        return false;
      }
      if (arguments.containsKey("destination") != that.arguments.containsKey("destination")) {
        return false;
      }
      if (getDestination() != null ? !getDestination().equals(that.getDestination()) : that.getDestination() != null) {
        return false;
      }
      if (arguments.containsKey("expectedPrice") != that.arguments.containsKey("expectedPrice")) {
        return false;
      }
      if (getExpectedPrice() != null ? !getExpectedPrice().equals(that.getExpectedPrice()) : that.getExpectedPrice() != null) {
        return false;
      }
      if (arguments.containsKey("distance") != that.arguments.containsKey("distance")) {
        return false;
      }
      if (getDistance() != null ? !getDistance().equals(that.getDistance()) : that.getDistance() != null) {
        return false;
      }
      if (arguments.containsKey("duration") != that.arguments.containsKey("duration")) {
        return false;
      }
      if (getDuration() != null ? !getDuration().equals(that.getDuration()) : that.getDuration() != null) {
        return false;
      }
      if (arguments.containsKey("mapType") != that.arguments.containsKey("mapType")) {
        return false;
      }
      if (getMapType() != null ? !getMapType().equals(that.getMapType()) : that.getMapType() != null) {
        return false;
      }
      // Both objects are already the same class here, so the ids match. This check only keeps the
      // rule that equality includes the action id.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Each field adds 31*result plus its hash, with 0 for null. The action id is folded in last,
      // matching the fields equals checks.
      result = 31 * result + (getSource() != null ? getSource().hashCode() : 0);
      result = 31 * result + (getDestination() != null ? getDestination().hashCode() : 0);
      result = 31 * result + (getExpectedPrice() != null ? getExpectedPrice().hashCode() : 0);
      result = 31 * result + (getDistance() != null ? getDistance().hashCode() : 0);
      result = 31 * result + (getDuration() != null ? getDuration().hashCode() : 0);
      result = 31 * result + (getMapType() != null ? getMapType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Lists every argument in declaration order after the action id; null nullable fields print
      // as "null".
      return "ActionPlaceFinderFragmentToBookingConfirmationFragment(actionId=" + getActionId() + "){"
          + "source=" + getSource()
          + ", destination=" + getDestination()
          + ", expectedPrice=" + getExpectedPrice()
          + ", distance=" + getDistance()
          + ", duration=" + getDuration()
          + ", mapType=" + getMapType()
          + "}";
    }
  }
}

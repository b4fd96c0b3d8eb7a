/*
 * Builds the one navigation request that leaves the on-map place finder for the place-finder
 * screen. It carries two nullable places and a required cameHereFrom string. The static factory
 * creates a NavDirections object whose private map holds all three arguments under their Bundle
 * key names. Setters overwrite entries, with cameHereFrom rejecting null. getArguments copies the
 * map into a fresh Bundle that is paired with the action id, and equality and hashing cover every
 * argument plus that id.
 */
package com.seldatix.customer.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.seldatix.customer.R;
import com.seldatix.sdk.common.model.place.APlace;

import java.io.Serializable;
import java.util.HashMap;

public class PlaceFinderOnMapFragmentDirections {
  private PlaceFinderOnMapFragmentDirections() {
  }

  @NonNull
  public static ActionPlaceFinderOnMapFragmentToPlaceFinderFragment actionPlaceFinderOnMapFragmentToPlaceFinderFragment(
      @Nullable APlace source, @Nullable APlace destination, @NonNull String cameHereFrom) {
    // A null cameHereFrom makes the constructor throw IllegalArgumentException, so no request
    // object is returned.
    return new ActionPlaceFinderOnMapFragmentToPlaceFinderFragment(source, destination, cameHereFrom);
  }

  public static class ActionPlaceFinderOnMapFragmentToPlaceFinderFragment implements NavDirections {
    /**
     * Keys match the Bundle keys. The constructor stores all three, so each getter finds its key.
     */
    private final HashMap arguments = new HashMap();

    private ActionPlaceFinderOnMapFragmentToPlaceFinderFragment(@Nullable APlace source,
        @Nullable APlace destination, @NonNull String cameHereFrom) {
      arguments.put("source", source);
      arguments.put("destination", destination);
      // The places are stored first. The string check is the only failure point, and if it fails
      // the object is discarded.
      if (cameHereFrom == null) {
        throw new IllegalArgumentException("Argument \"cameHereFrom\" is marked as non-null but was passed a null value.");
      }
      arguments.put("cameHereFrom", cameHereFrom);
    }

    @NonNull
    public ActionPlaceFinderOnMapFragmentToPlaceFinderFragment setSource(@Nullable APlace source) {
      arguments.put("source", source);
      return this;
    }

    @NonNull
    public ActionPlaceFinderOnMapFragmentToPlaceFinderFragment setDestination(
        @Nullable APlace destination) {
      arguments.put("destination", destination);
      return this;
    }

    @NonNull
    public ActionPlaceFinderOnMapFragmentToPlaceFinderFragment setCameHereFrom(
        @NonNull String cameHereFrom) {
      // The null check precedes the put, so a rejected call keeps the earlier cameHereFrom.
      if (cameHereFrom == null) {
        throw new IllegalArgumentException("Argument \"cameHereFrom\" is marked as non-null but was passed a null value.");
      }
      arguments.put("cameHereFrom", cameHereFrom);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle on each call, reflecting the current map.
      Bundle __result = new Bundle();
      if (arguments.containsKey("source")) {
        APlace source = (APlace) arguments.get("source");
        // The branch depends on APlace's type or a null value. A null place is written as a null
        // Parcelable, and a non-null place of a non-Parcelable class is written through
        // putSerializable.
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
      if (arguments.containsKey("cameHereFrom")) {
        String cameHereFrom = (String) arguments.get("cameHereFrom");
        // Always non-null here, because the constructor and setter reject null.
        __result.putString("cameHereFrom", cameHereFrom);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Identifies the action to the navigation controller.
      return R.id.action_placeFinderOnMapFragment_to_placeFinderFragment;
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
    @NonNull
    public String getCameHereFrom() {
      return (String) arguments.get("cameHereFrom");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionPlaceFinderOnMapFragmentToPlaceFinderFragment that = (ActionPlaceFinderOnMapFragmentToPlaceFinderFragment) object;
      // Each argument is compared for presence and then value, null-safely, with the action id
      // compared last.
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
      if (arguments.containsKey("cameHereFrom") != that.arguments.containsKey("cameHereFrom")) {
        return false;
      }
      if (getCameHereFrom() != null ? !getCameHereFrom().equals(that.getCameHereFrom()) : that.getCameHereFrom() != null) {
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
      // For example, with null places and cameHereFrom "map", whose String hash is 109*961 + 97*31
      // + 112 = 107868, result goes 1 → 31 → 961 → 961*31 + 107868 = 137659, and the final step
      // adds 137659*31 to the action id.
      result = 31 * result + (getSource() != null ? getSource().hashCode() : 0);
      result = 31 * result + (getDestination() != null ? getDestination().hashCode() : 0);
      result = 31 * result + (getCameHereFrom() != null ? getCameHereFrom().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the action id and all three arguments; null places print as "null".
      return "ActionPlaceFinderOnMapFragmentToPlaceFinderFragment(actionId=" + getActionId() + "){"
          + "source=" + getSource()
          + ", destination=" + getDestination()
          + ", cameHereFrom=" + getCameHereFrom()
          + "}";
    }
  }
}

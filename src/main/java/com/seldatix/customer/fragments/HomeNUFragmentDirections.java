/*
 * Builds Navigation-component directions for the home screen, pairing each action's destination id
 * with its arguments. The three action classes keep their arguments in a HashMap keyed by argument
 * name, offer chainable setters and getters, and turn the map into a Bundle in getArguments,
 * choosing putParcelable or putSerializable by the argument's class. The tour-and-travel action
 * takes no arguments and uses ActionOnlyNavDirections. equals and hashCode combine the argument
 * values with the action id, and the non-null arguments are checked in both constructor and
 * setter.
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
import com.seldatix.sdk.common.model.place.APlace;

import java.io.Serializable;
import java.util.HashMap;

public class HomeNUFragmentDirections {
  /**
   * The private constructor blocks instances; only the static factories are used.
   */
  private HomeNUFragmentDirections() {
  }

  /**
   * source and destination may be null, while a null cameHereFrom throws IllegalArgumentException.
   */
  @NonNull
  public static ActionNavHomeToPlaceFinderFragment actionNavHomeToPlaceFinderFragment(
      APlace source, APlace destination, @NonNull String cameHereFrom) {
    return new ActionNavHomeToPlaceFinderFragment(source, destination, cameHereFrom);
  }

  /**
   * Neither argument is checked, so both may be null.
   */
  @NonNull
  public static ActionNavHomeToFindingTaxiFragment actionNavHomeToFindingTaxiFragment(
      ABooking booking, JsonObjectHolder JSONObjectHoder) {
    return new ActionNavHomeToFindingTaxiFragment(booking, JSONObjectHoder);
  }

  @NonNull
  public static NavDirections actionNavHomeToTourAndTravelPdfFragment() {
    return new ActionOnlyNavDirections(R.id.action_nav_home_to_tourAndTravelPdfFragment);
  }

  /**
   * A null source throws IllegalArgumentException.
   */
  @NonNull
  public static ActionNavHomeToRoadServicesFragment actionNavHomeToRoadServicesFragment(
      @NonNull APlace source) {
    return new ActionNavHomeToRoadServicesFragment(source);
  }

  public static class ActionNavHomeToPlaceFinderFragment implements NavDirections {
    /**
     * The constructor puts all three keys, so getArguments and equals always find them, with null
     * values stored as they are.
     */
    private final HashMap arguments = new HashMap();

    private ActionNavHomeToPlaceFinderFragment(APlace source,
        APlace destination, @NonNull String cameHereFrom) {
      this.arguments.put("source", source);
      this.arguments.put("destination", destination);
      // The check runs after source and destination are stored, but the throw still abandons the
      // whole object.
      if (cameHereFrom == null) {
        throw new IllegalArgumentException("Argument \"cameHereFrom\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("cameHereFrom", cameHereFrom);
    }

    @NonNull
    public ActionNavHomeToPlaceFinderFragment setSource(APlace source) {
      this.arguments.put("source", source);
      return this;
    }

    @NonNull
    public ActionNavHomeToPlaceFinderFragment setDestination(APlace destination) {
      this.arguments.put("destination", destination);
      return this;
    }

    @NonNull
    public ActionNavHomeToPlaceFinderFragment setCameHereFrom(@NonNull String cameHereFrom) {
      if (cameHereFrom == null) {
        throw new IllegalArgumentException("Argument \"cameHereFrom\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("cameHereFrom", cameHereFrom);
      return this;
    }

    /**
     * For each key present, a Parcelable class or a null value goes through putParcelable, so a
     * null source still writes the key "source" with a null value. Otherwise a Serializable class
     * goes through putSerializable. A non-null value of a class that is neither throws
     * UnsupportedOperationException here, when the navigation runs, not at construction.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("source")) {
        APlace source = (APlace) arguments.get("source");
        if (Parcelable.class.isAssignableFrom(APlace.class) || source == null) {
          __outArguments.putParcelable("source", Parcelable.class.cast(source));
        } else if (Serializable.class.isAssignableFrom(APlace.class)) {
          __outArguments.putSerializable("source", Serializable.class.cast(source));
        } else {
          throw new UnsupportedOperationException(APlace.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("destination")) {
        APlace destination = (APlace) arguments.get("destination");
        if (Parcelable.class.isAssignableFrom(APlace.class) || destination == null) {
          __outArguments.putParcelable("destination", Parcelable.class.cast(destination));
        } else if (Serializable.class.isAssignableFrom(APlace.class)) {
          __outArguments.putSerializable("destination", Serializable.class.cast(destination));
        } else {
          throw new UnsupportedOperationException(APlace.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("cameHereFrom")) {
        String cameHereFrom = (String) arguments.get("cameHereFrom");
        __outArguments.putString("cameHereFrom", cameHereFrom);
      }
      return __outArguments;
    }

    @SuppressWarnings("unchecked")
    public APlace getSource() {
      return (APlace) arguments.get("source");
    }

    @SuppressWarnings("unchecked")
    public APlace getDestination() {
      return (APlace) arguments.get("destination");
    }

    /**
     * Non-null holds because the constructor and setter both reject null.
     */
    @NonNull
    public String getCameHereFrom() {
      return (String) arguments.get("cameHereFrom");
    }

    /**
     * Checks that the same keys are present and that the values match, using null-safe equals,
     * then compares the action id. The action id is a per-class constant, and the getClass check
     * has already matched the classes.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNavHomeToPlaceFinderFragment that = (ActionNavHomeToPlaceFinderFragment) object;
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

    /**
     * A 31-based combination that matches equals, since it reads the same getters. With all values
     * null it goes 1, 31, 961, 29791, then 31 × 29791 + actionId, which is 923521 plus the action
     * id.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getSource() != null ? getSource().hashCode() : 0);
      result = 31 * result + (getDestination() != null ? getDestination().hashCode() : 0);
      result = 31 * result + (getCameHereFrom() != null ? getCameHereFrom().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNavHomeToPlaceFinderFragment(actionId=" + getActionId() + "){"
          + "source=" + getSource()
          + ", destination=" + getDestination()
          + ", cameHereFrom=" + getCameHereFrom()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_nav_home_to_placeFinderFragment;
    }
  }

  /**
   * Both arguments are optional; neither the constructor nor the setters reject null.
   */
  public static class ActionNavHomeToFindingTaxiFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionNavHomeToFindingTaxiFragment(ABooking booking,
        JsonObjectHolder JSONObjectHoder) {
      this.arguments.put("booking", booking);
      // The key is spelled "JSONObjectHoder", and the receiving side must read that exact key from
      // the Bundle.
      this.arguments.put("JSONObjectHoder", JSONObjectHoder);
    }

    @NonNull
    public ActionNavHomeToFindingTaxiFragment setBooking(ABooking booking) {
      this.arguments.put("booking", booking);
      return this;
    }

    @NonNull
    public ActionNavHomeToFindingTaxiFragment setJSONObjectHoder(
        JsonObjectHolder JSONObjectHoder) {
      this.arguments.put("JSONObjectHoder", JSONObjectHoder);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Same selection as the other actions, by class or null value. Because the constructor
      // stores both keys, both are always written, even when null.
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("booking")) {
        ABooking booking = (ABooking) arguments.get("booking");
        if (Parcelable.class.isAssignableFrom(ABooking.class) || booking == null) {
          __outArguments.putParcelable("booking", Parcelable.class.cast(booking));
        } else if (Serializable.class.isAssignableFrom(ABooking.class)) {
          __outArguments.putSerializable("booking", Serializable.class.cast(booking));
        } else {
          throw new UnsupportedOperationException(ABooking.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("JSONObjectHoder")) {
        JsonObjectHolder jSONObjectHoder = (JsonObjectHolder) arguments.get("JSONObjectHoder");
        if (Parcelable.class.isAssignableFrom(JsonObjectHolder.class) || jSONObjectHoder == null) {
          __outArguments.putParcelable("JSONObjectHoder", Parcelable.class.cast(jSONObjectHoder));
        } else if (Serializable.class.isAssignableFrom(JsonObjectHolder.class)) {
          __outArguments.putSerializable("JSONObjectHoder", Serializable.class.cast(jSONObjectHoder));
        } else {
          throw new UnsupportedOperationException(JsonObjectHolder.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outArguments;
    }

    @SuppressWarnings("unchecked")
    public ABooking getBooking() {
      return (ABooking) arguments.get("booking");
    }

    @SuppressWarnings("unchecked")
    public JsonObjectHolder getJSONObjectHoder() {
      return (JsonObjectHolder) arguments.get("JSONObjectHoder");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNavHomeToFindingTaxiFragment that = (ActionNavHomeToFindingTaxiFragment) object;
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * With both values null the result is 1, then 31, then 961, then 29791 plus the action id.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getBooking() != null ? getBooking().hashCode() : 0);
      result = 31 * result + (getJSONObjectHoder() != null ? getJSONObjectHoder().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNavHomeToFindingTaxiFragment(actionId=" + getActionId() + "){"
          + "booking=" + getBooking()
          + ", JSONObjectHoder=" + getJSONObjectHoder()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_nav_home_to_findingTaxiFragment;
    }
  }

  public static class ActionNavHomeToRoadServicesFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * source is required, and a null throws IllegalArgumentException before anything is stored.
     */
    private ActionNavHomeToRoadServicesFragment(@NonNull APlace source) {
      if (source == null) {
        throw new IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("source", source);
    }

    @NonNull
    public ActionNavHomeToRoadServicesFragment setSource(@NonNull APlace source) {
      if (source == null) {
        throw new IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("source", source);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // The key is always present because the constructor stores it, so the bundle always carries
      // "source".
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("source")) {
        APlace source = (APlace) arguments.get("source");
        if (Parcelable.class.isAssignableFrom(APlace.class) || source == null) {
          __outArguments.putParcelable("source", Parcelable.class.cast(source));
        } else if (Serializable.class.isAssignableFrom(APlace.class)) {
          __outArguments.putSerializable("source", Serializable.class.cast(source));
        } else {
          throw new UnsupportedOperationException(APlace.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outArguments;
    }

    @SuppressWarnings("unchecked")
    @NonNull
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
      ActionNavHomeToRoadServicesFragment that = (ActionNavHomeToRoadServicesFragment) object;
      if (arguments.containsKey("source") != that.arguments.containsKey("source")) {
        return false;
      }
      if (getSource() != null ? !getSource().equals(that.getSource()) : that.getSource() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Example: a source with hash h gives 31 × (31 + h) + actionId.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getSource() != null ? getSource().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNavHomeToRoadServicesFragment(actionId=" + getActionId() + "){"
          + "source=" + getSource()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_nav_home_to_roadServicesFragment;
    }
  }

}

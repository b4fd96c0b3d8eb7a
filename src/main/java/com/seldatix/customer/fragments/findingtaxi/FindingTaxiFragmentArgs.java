/*
 * Carries two navigation arguments, a booking and a JsonObjectHolder, in one map keyed "booking"
 * and "JSONObjectHoder", and implements NavArgs so navigation code can read them. fromBundle reads
 * both keys from an incoming Bundle and throws if either key is absent. toBundle writes the values
 * back, using parcelable storage where it can and serializable storage otherwise. The nested
 * Builder fills its own map, and build copies that map into a new instance. Neither path rejects a
 * null value, so both getters may return null.
 */
package com.seldatix.customer.fragments.findingtaxi;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.seldatix.customer.common.JsonObjectHolder;
import com.seldatix.sdk.common.model.booking.ABooking;

import java.io.Serializable;
import java.util.HashMap;

@SuppressWarnings("unused")
public class FindingTaxiFragmentArgs implements NavArgs {
  /**
   * Raw HashMap, so values are stored as Object and each getter casts them back to their type.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used only by fromBundle, which fills the map itself.
   */
  private FindingTaxiFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private FindingTaxiFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  public static FindingTaxiFragmentArgs fromBundle(@NonNull Bundle bundle) {
    FindingTaxiFragmentArgs __result = new FindingTaxiFragmentArgs();
    // The Bundle needs the app's class loader to unparcel ABooking and JsonObjectHolder, so it is
    // set before any value is read.
    bundle.setClassLoader(FindingTaxiFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("booking")) {
      // The check looks at the declared class, not at the value, so it gives the same answer on
      // every call.
      if (Parcelable.class.isAssignableFrom(ABooking.class) || Serializable.class.isAssignableFrom(ABooking.class)) {
        // A key that is present but mapped to null yields null here, and that null is stored as
        // is.
        ABooking booking = (ABooking) bundle.get("booking");
        __result.arguments.put("booking", booking);
      } else {
        throw new UnsupportedOperationException(ABooking.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // Each argument is checked in turn, so a Bundle holding only "booking" reads it and then
      // throws at the second check.
      throw new IllegalArgumentException("Required argument \"booking\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("JSONObjectHoder")) {
      if (Parcelable.class.isAssignableFrom(JsonObjectHolder.class) || Serializable.class.isAssignableFrom(JsonObjectHolder.class)) {
        JsonObjectHolder JSONObjectHoder = (JsonObjectHolder) bundle.get("JSONObjectHoder");
        __result.arguments.put("JSONObjectHoder", JSONObjectHoder);
      } else {
        throw new UnsupportedOperationException(JsonObjectHolder.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"JSONObjectHoder\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public ABooking getBooking() {
    return (ABooking) arguments.get("booking");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public JsonObjectHolder getJSONObjectHoder() {
    return (JsonObjectHolder) arguments.get("JSONObjectHoder");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("booking")) {
      ABooking booking = (ABooking) arguments.get("booking");
      // A null value takes the putParcelable branch even for a type that is only Serializable,
      // because casting null to Parcelable always succeeds.
      if (Parcelable.class.isAssignableFrom(ABooking.class) || booking == null) {
        __result.putParcelable("booking", (Parcelable) booking);
      } else if (Serializable.class.isAssignableFrom(ABooking.class)) {
        __result.putSerializable("booking", (Serializable) booking);
      } else {
        throw new UnsupportedOperationException(ABooking.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    if (arguments.containsKey("JSONObjectHoder")) {
      JsonObjectHolder JSONObjectHoder = (JsonObjectHolder) arguments.get("JSONObjectHoder");
      if (Parcelable.class.isAssignableFrom(JsonObjectHolder.class) || JSONObjectHoder == null) {
        __result.putParcelable("JSONObjectHoder", (Parcelable) JSONObjectHoder);
      } else if (Serializable.class.isAssignableFrom(JsonObjectHolder.class)) {
        __result.putSerializable("JSONObjectHoder", (Serializable) JSONObjectHoder);
      } else {
        throw new UnsupportedOperationException(JsonObjectHolder.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    FindingTaxiFragmentArgs that = (FindingTaxiFragmentArgs) object;
    // Key presence is compared before the values, so an absent key and a key mapped to null are
    // not equal.
    if (arguments.containsKey("booking") != that.arguments.containsKey("booking")) {
      return false;
    }
    // Two nulls match and a null never matches a non-null; otherwise ABooking.equals decides.
    if (getBooking() != null ? !getBooking().equals(that.getBooking()) : that.getBooking() != null) {
      return false;
    }
    if (arguments.containsKey("JSONObjectHoder") != that.arguments.containsKey("JSONObjectHoder")) {
      return false;
    }
    if (getJSONObjectHoder() != null ? !getJSONObjectHoder().equals(that.getJSONObjectHoder()) : that.getJSONObjectHoder() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Starts at 1 and multiplies by 31 per field, with a null field adding 0; with both fields
    // null the result is 31 * (31 * 1 + 0) + 0 = 961.
    result = 31 * result + (getBooking() != null ? getBooking().hashCode() : 0);
    result = 31 * result + (getJSONObjectHoder() != null ? getJSONObjectHoder().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "FindingTaxiFragmentArgs{"
        + "booking=" + getBooking()
        + ", JSONObjectHoder=" + getJSONObjectHoder()
        + "}";
  }

  public static class Builder {
    /**
     * Kept separate from the map of any built instance.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(FindingTaxiFragmentArgs original) {
      // Only the map entries are copied; the booking and holder objects themselves are shared with
      // original.
      this.arguments.putAll(original.arguments);
    }

    /**
     * Both values are stored even when null.
     */
    public Builder(ABooking booking, JsonObjectHolder JSONObjectHoder) {
      this.arguments.put("booking", booking);
      this.arguments.put("JSONObjectHoder", JSONObjectHoder);
    }

    @NonNull
    public FindingTaxiFragmentArgs build() {
      // Each call returns a new instance holding the entries present at that moment, so the
      // Builder can be changed and built again.
      FindingTaxiFragmentArgs result = new FindingTaxiFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setBooking(@Nullable ABooking booking) {
      this.arguments.put("booking", booking);
      return this;
    }

    @NonNull
    public Builder setJSONObjectHoder(@Nullable JsonObjectHolder JSONObjectHoder) {
      this.arguments.put("JSONObjectHoder", JSONObjectHoder);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public ABooking getBooking() {
      return (ABooking) arguments.get("booking");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public JsonObjectHolder getJSONObjectHoder() {
      return (JsonObjectHolder) arguments.get("JSONObjectHoder");
    }
  }
}

/*
 * Carries two required, non-null navigation arguments, a booking and a JsonObjectHolder, in one
 * map keyed "booking" and "JSONObjectHoder". fromBundle reads both from an incoming Bundle and
 * throws IllegalArgumentException if a key is absent or its value is null. The Builder constructor
 * and both setters reject null the same way. Because every route into an instance passes one of
 * these checks, the @NonNull getters hold. toBundle writes the values back with parcelable or
 * serializable storage, and equals, hashCode and toString all read through the getters.
 */
package com.seldatix.customer.fragments.findingtaxiforroadservice;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.seldatix.customer.common.JsonObjectHolder;
import com.seldatix.sdk.common.model.booking.ABooking;

import java.io.Serializable;
import java.util.HashMap;

@SuppressWarnings("unused")
public class FindingTaxiForRoadServiceFragmentArgs implements NavArgs {
  /**
   * Raw HashMap; each getter casts its value back, and every entry put into it has passed a null
   * check.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used only by fromBundle, which fills the map after validating each value.
   */
  private FindingTaxiForRoadServiceFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private FindingTaxiForRoadServiceFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  public static FindingTaxiForRoadServiceFragmentArgs fromBundle(@NonNull Bundle bundle) {
    FindingTaxiForRoadServiceFragmentArgs __result = new FindingTaxiForRoadServiceFragmentArgs();
    // The app's class loader must be set before reading so the Bundle can unparcel the two custom
    // types.
    bundle.setClassLoader(FindingTaxiForRoadServiceFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("booking")) {
      // The check is on the declared class and is the same on every call.
      if (Parcelable.class.isAssignableFrom(ABooking.class) || Serializable.class.isAssignableFrom(ABooking.class)) {
        ABooking booking = (ABooking) bundle.get("booking");
        // A key that is present but holds null fails here, separately from the missing-key case
        // below.
        if (booking == null) {
          throw new IllegalArgumentException("Argument \"booking\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("booking", booking);
      } else {
        throw new UnsupportedOperationException(ABooking.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // The arguments are checked in order, so a valid booking followed by a missing holder still
      // throws and no instance is returned.
      throw new IllegalArgumentException("Required argument \"booking\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("JSONObjectHoder")) {
      if (Parcelable.class.isAssignableFrom(JsonObjectHolder.class) || Serializable.class.isAssignableFrom(JsonObjectHolder.class)) {
        JsonObjectHolder JSONObjectHoder = (JsonObjectHolder) bundle.get("JSONObjectHoder");
        if (JSONObjectHoder == null) {
          throw new IllegalArgumentException("Argument \"JSONObjectHoder\" is marked as non-null but was passed a null value.");
        }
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
  @NonNull
  public ABooking getBooking() {
    // Never null for instances made through fromBundle or Builder, since both reject null before
    // storing.
    return (ABooking) arguments.get("booking");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public JsonObjectHolder getJSONObjectHoder() {
    return (JsonObjectHolder) arguments.get("JSONObjectHoder");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("booking")) {
      ABooking booking = (ABooking) arguments.get("booking");
      // Parcelable is preferred when the type supports it; Serializable is the fallback, and a
      // type with neither throws.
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
    FindingTaxiForRoadServiceFragmentArgs that = (FindingTaxiForRoadServiceFragmentArgs) object;
    // Key presence is compared first, then the values.
    if (arguments.containsKey("booking") != that.arguments.containsKey("booking")) {
      return false;
    }
    // Uses ABooking.equals when this side is non-null; two nulls count as equal.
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
    // Uses the 31-multiplier scheme starting at 1, with a null field adding 0.
    result = 31 * result + (getBooking() != null ? getBooking().hashCode() : 0);
    result = 31 * result + (getJSONObjectHoder() != null ? getJSONObjectHoder().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "FindingTaxiForRoadServiceFragmentArgs{"
        + "booking=" + getBooking()
        + ", JSONObjectHoder=" + getJSONObjectHoder()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(FindingTaxiForRoadServiceFragmentArgs original) {
      // Copies map entries only; the value objects are shared with original, which already passed
      // the null checks.
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull ABooking booking, @NonNull JsonObjectHolder JSONObjectHoder) {
      // Booking is checked and stored before the holder is checked, but a null holder still throws
      // before the Builder is usable.
      if (booking == null) {
        throw new IllegalArgumentException("Argument \"booking\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("booking", booking);
      if (JSONObjectHoder == null) {
        throw new IllegalArgumentException("Argument \"JSONObjectHoder\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("JSONObjectHoder", JSONObjectHoder);
    }

    @NonNull
    public FindingTaxiForRoadServiceFragmentArgs build() {
      // Returns a new instance holding a copy of the current entries; the Builder can be modified
      // and built again.
      FindingTaxiForRoadServiceFragmentArgs result = new FindingTaxiForRoadServiceFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setBooking(@NonNull ABooking booking) {
      // Keeps the non-null rule for values changed after construction, so build never produces a
      // null booking.
      if (booking == null) {
        throw new IllegalArgumentException("Argument \"booking\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("booking", booking);
      return this;
    }

    @NonNull
    public Builder setJSONObjectHoder(@NonNull JsonObjectHolder JSONObjectHoder) {
      // Same rule for the holder, so getJSONObjectHoder on a built instance never returns null.
      if (JSONObjectHoder == null) {
        throw new IllegalArgumentException("Argument \"JSONObjectHoder\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("JSONObjectHoder", JSONObjectHoder);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ABooking getBooking() {
      // Non-null because the constructor and setters reject null before storing.
      return (ABooking) arguments.get("booking");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public JsonObjectHolder getJSONObjectHoder() {
      return (JsonObjectHolder) arguments.get("JSONObjectHoder");
    }
  }
}

/*
 * Holds the confirmation screen's four navigation arguments (pickup place, package, date and time)
 * in a map keyed by argument name, and converts them to and from a Bundle. fromBundle needs all
 * four keys and throws IllegalArgumentException for the first one missing. The place and package
 * types must be Parcelable or Serializable. The nested Builder either takes all four values or
 * copies an existing instance, and build copies its map into a new instance. equals and hashCode
 * compare the four values, counting two nulls as equal.
 */
package com.seldatix.customer.fragments.tourntravel.fdsconfirmation;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.seldatix.sdk.common.model.packages.APackage;
import com.seldatix.sdk.common.model.place.APlace;

import java.io.Serializable;
import java.util.HashMap;

public class FdsConfirmationFragmentArgs implements NavArgs {
  /**
   * Raw map whose keys are the fixed argument names; getters cast each value back to its declared
   * type.
   */
  private final HashMap arguments = new HashMap();

  @SuppressLint("unchecked")
  private FdsConfirmationFragmentArgs() {
  }

  /**
   * putAll copies the map, so later Builder changes do not reach an instance already built.
   */
  private FdsConfirmationFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressLint("unchecked")
  public static FdsConfirmationFragmentArgs fromBundle(Bundle bundle) {
    FdsConfirmationFragmentArgs __result = new FdsConfirmationFragmentArgs();
    // Setting the class loader lets the bundle rebuild the app's APlace and APackage objects when
    // they are read.
    bundle.setClassLoader(FdsConfirmationFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("pickupLocation")) {
      APlace pickupLocation;
      // The check is on the declared class, not the stored value, so for a given APlace type it
      // either always passes or always throws.
      if (Parcelable.class.isAssignableFrom(APlace.class) || Serializable.class.isAssignableFrom(APlace.class)) {
        // A key present with a null value is stored as null, not rejected.
        pickupLocation = (APlace) bundle.get("pickupLocation");
      } else {
        throw new UnsupportedOperationException(APlace.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      __result.arguments.put("pickupLocation", pickupLocation);
    } else {
      throw new IllegalArgumentException("Required argument \"pickupLocation\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("aPackage")) {
      APackage aPackage;
      if (Parcelable.class.isAssignableFrom(APackage.class) || Serializable.class.isAssignableFrom(APackage.class)) {
        aPackage = (APackage) bundle.get("aPackage");
      } else {
        throw new UnsupportedOperationException(APackage.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      __result.arguments.put("aPackage", aPackage);
    } else {
      throw new IllegalArgumentException("Required argument \"aPackage\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("date")) {
      String date;
      // Bundle.getString gives null when the stored value is not a String, and that null is kept.
      date = bundle.getString("date");
      __result.arguments.put("date", date);
    } else {
      throw new IllegalArgumentException("Required argument \"date\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("time")) {
      String time;
      time = bundle.getString("time");
      __result.arguments.put("time", time);
    } else {
      throw new IllegalArgumentException("Required argument \"time\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public APlace getPickupLocation() {
    return (APlace) arguments.get("pickupLocation");
  }

  @SuppressWarnings("unchecked")
  public APackage getAPackage() {
    return (APackage) arguments.get("aPackage");
  }

  @SuppressWarnings("unchecked")
  public String getDate() {
    return (String) arguments.get("date");
  }

  @SuppressWarnings("unchecked")
  public String getTime() {
    return (String) arguments.get("time");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("pickupLocation")) {
      APlace pickupLocation = (APlace) arguments.get("pickupLocation");
      // A null place takes the Parcelable branch because of the null test, so it is written as a
      // null parcelable whatever the type implements.
      if (Parcelable.class.isAssignableFrom(APlace.class) || pickupLocation == null) {
        __result.putParcelable("pickupLocation", (Parcelable) Parcelable.class.cast(pickupLocation));
      } else if (Serializable.class.isAssignableFrom(APlace.class)) {
        __result.putSerializable("pickupLocation", (Serializable) Serializable.class.cast(pickupLocation));
      } else {
        throw new UnsupportedOperationException(APlace.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    if (arguments.containsKey("aPackage")) {
      APackage aPackage = (APackage) arguments.get("aPackage");
      if (Parcelable.class.isAssignableFrom(APackage.class) || aPackage == null) {
        __result.putParcelable("aPackage", (Parcelable) Parcelable.class.cast(aPackage));
      } else if (Serializable.class.isAssignableFrom(APackage.class)) {
        __result.putSerializable("aPackage", (Serializable) Serializable.class.cast(aPackage));
      } else {
        throw new UnsupportedOperationException(APackage.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    // Keys absent from the map are left out of the bundle, so a Builder-made instance round-trips
    // only the keys it set.
    if (arguments.containsKey("date")) {
      String date = (String) arguments.get("date");
      __result.putString("date", date);
    }
    if (arguments.containsKey("time")) {
      String time = (String) arguments.get("time");
      __result.putString("time", time);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    FdsConfirmationFragmentArgs that = (FdsConfirmationFragmentArgs) object;
    // Key presence is compared before values, so an absent argument and one set to null are not
    // equal.
    if (arguments.containsKey("pickupLocation") != that.arguments.containsKey("pickupLocation")) {
      return false;
    }
    if (getPickupLocation() != null ? !getPickupLocation().equals(that.getPickupLocation()) : that.getPickupLocation() != null) {
      return false;
    }
    if (arguments.containsKey("aPackage") != that.arguments.containsKey("aPackage")) {
      return false;
    }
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
    return true;
  }

  @Override
  public int hashCode() {
    // Folds the four values with multiplier 31, null counting as 0; absent and null values hash
    // alike, which equals allows since they are still unequal there.
    int result = 1;
    result = 31 * result + (getPickupLocation() != null ? getPickupLocation().hashCode() : 0);
    result = 31 * result + (getAPackage() != null ? getAPackage().hashCode() : 0);
    result = 31 * result + (getDate() != null ? getDate().hashCode() : 0);
    result = 31 * result + (getTime() != null ? getTime().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "FdsConfirmationFragmentArgs{"
        + "pickupLocation=" + getPickupLocation()
        + ", aPackage=" + getAPackage()
        + ", date=" + getDate()
        + ", time=" + getTime()
        + "}";
  }

  /**
   * Builds argument sets for navigating to this screen; each setter returns the same Builder for
   * chaining, and the getters read its current values.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressLint("unchecked")
    public Builder(FdsConfirmationFragmentArgs original) {
      // Copies the source map, so edits on this Builder leave the original instance unchanged.
      this.arguments.putAll(original.arguments);
    }

    public Builder(APlace pickupLocation, APackage aPackage, String date, String time) {
      arguments.put("pickupLocation", pickupLocation);
      arguments.put("aPackage", aPackage);
      arguments.put("date", date);
      arguments.put("time", time);
    }

    @NonNull
    public FdsConfirmationFragmentArgs build() {
      FdsConfirmationFragmentArgs result = new FdsConfirmationFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setPickupLocation(APlace pickupLocation) {
      this.arguments.put("pickupLocation", pickupLocation);
      return this;
    }

    @NonNull
    public Builder setAPackage(APackage aPackage) {
      this.arguments.put("aPackage", aPackage);
      return this;
    }

    @NonNull
    public Builder setDate(String date) {
      this.arguments.put("date", date);
      return this;
    }

    @NonNull
    public Builder setTime(String time) {
      this.arguments.put("time", time);
      return this;
    }

    @SuppressWarnings("unchecked")
    public APlace getPickupLocation() {
      return (APlace) arguments.get("pickupLocation");
    }

    @SuppressWarnings("unchecked")
    public APackage getAPackage() {
      return (APackage) arguments.get("aPackage");
    }

    @SuppressWarnings("unchecked")
    public String getDate() {
      return (String) arguments.get("date");
    }

    @SuppressWarnings("unchecked")
    public String getTime() {
      return (String) arguments.get("time");
    }
  }
}

/*
 * Holds the three navigation arguments for a place-finder screen in a raw HashMap keyed by
 * argument name: two APlace values, source and destination, and a non-null cameHereFrom string.
 * fromBundle reads them from a Bundle and requires all three keys to be present. toBundle writes
 * back the keys the map holds, choosing putParcelable or putSerializable by what APlace
 * implements. Builder creates the map from values or copies it from an existing instance, and
 * build hands it to the private constructor, which copies it. equals, hashCode and toString work
 * through the getters.
 */
package com.seldatix.customer.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.seldatix.sdk.common.model.place.APlace;

import java.io.Serializable;
import java.util.HashMap;

public class PlaceFinderFragmentArgs implements NavArgs {
  /**
   * The keys are "source", "destination" and "cameHereFrom". The map is a raw type, so every
   * getter uses an unchecked cast and returns null for an absent key.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used only by fromBundle, which fills the map itself.
   */
  private PlaceFinderFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private PlaceFinderFragmentArgs(HashMap argumentsMap) {
    // Copies the entries, so a Builder that is changed after build does not affect instances it
    // has already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PlaceFinderFragmentArgs fromBundle(@NonNull Bundle bundle) {
    PlaceFinderFragmentArgs __result = new PlaceFinderFragmentArgs();
    // Sets the class loader so that bundle.get can rebuild the stored APlace objects.
    bundle.setClassLoader(PlaceFinderFragmentArgs.class.getClassLoader());
    // A present key holding null passes and stores null. Only a missing key throws.
    if (bundle.containsKey("source")) {
      // This test checks the APlace class, not the value, so it has the same outcome on every
      // call.
      if (Parcelable.class.isAssignableFrom(APlace.class) || Serializable.class.isAssignableFrom(APlace.class)) {
        APlace source = (APlace) bundle.get("source");
        __result.arguments.put("source", source);
      } else {
        throw new UnsupportedOperationException(APlace.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"source\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("destination")) {
      if (Parcelable.class.isAssignableFrom(APlace.class) || Serializable.class.isAssignableFrom(APlace.class)) {
        APlace destination = (APlace) bundle.get("destination");
        __result.arguments.put("destination", destination);
      } else {
        throw new UnsupportedOperationException(APlace.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"destination\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("cameHereFrom")) {
      // Unlike the two places, a present key with a null value is rejected here.
      String cameHereFrom = bundle.getString("cameHereFrom");
      if (cameHereFrom == null) {
        throw new IllegalArgumentException("Argument \"cameHereFrom\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("cameHereFrom", cameHereFrom);
    } else {
      throw new IllegalArgumentException("Required argument \"cameHereFrom\" is missing and does not have an android:defaultValue");
    }
    return __result;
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
    // The @NonNull holds for instances from fromBundle or the three-argument Builder, because both
    // reject a null value.
    return (String) arguments.get("cameHereFrom");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("source")) {
      APlace source = (APlace) arguments.get("source");
      // A null value always goes through putParcelable and is stored as null under the key,
      // whichever interface APlace implements.
      if (Parcelable.class.isAssignableFrom(APlace.class) || source == null) {
        __result.putParcelable("source", (Parcelable) Parcelable.class.cast(source));
      } else if (Serializable.class.isAssignableFrom(APlace.class)) {
        __result.putSerializable("source", (Serializable) Serializable.class.cast(source));
      } else {
        throw new UnsupportedOperationException(APlace.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    if (arguments.containsKey("destination")) {
      APlace destination = (APlace) arguments.get("destination");
      if (Parcelable.class.isAssignableFrom(APlace.class) || destination == null) {
        __result.putParcelable("destination", (Parcelable) Parcelable.class.cast(destination));
      } else if (Serializable.class.isAssignableFrom(APlace.class)) {
        __result.putSerializable("destination", (Serializable) Serializable.class.cast(destination));
      } else {
        throw new UnsupportedOperationException(APlace.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    // Only keys present in the map are written. Maps from fromBundle or the three-argument Builder
    // hold all three keys.
    if (arguments.containsKey("cameHereFrom")) {
      String cameHereFrom = (String) arguments.get("cameHereFrom");
      __result.putString("cameHereFrom", cameHereFrom);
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
    PlaceFinderFragmentArgs that = (PlaceFinderFragmentArgs) object;
    // Key presence is compared apart from the value. For example, an instance holding source
    // mapped to null differs from one with no source key, even though both getSource calls return
    // null.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Combines the values with a multiplier of 31 and leaves key presence out, which stays
    // consistent with equals. With all three values null the result is ((1·31)·31)·31 = 29791.
    result = 31 * result + (getSource() != null ? getSource().hashCode() : 0);
    result = 31 * result + (getDestination() != null ? getDestination().hashCode() : 0);
    result = 31 * result + (getCameHereFrom() != null ? getCameHereFrom().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PlaceFinderFragmentArgs{"
        + "source=" + getSource()
        + ", destination=" + getDestination()
        + ", cameHereFrom=" + getCameHereFrom()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(PlaceFinderFragmentArgs original) {
      // Copies the map of the original, so builder setters never change the original instance.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@Nullable APlace source, @Nullable APlace destination,
        @NonNull String cameHereFrom) {
      // Null places are accepted, and only cameHereFrom is checked for null.
      this.arguments.put("source", source);
      this.arguments.put("destination", destination);
      if (cameHereFrom == null) {
        throw new IllegalArgumentException("Argument \"cameHereFrom\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("cameHereFrom", cameHereFrom);
    }

    @NonNull
    public PlaceFinderFragmentArgs build() {
      // The constructor copies the map, so setters called after build leave the returned instance
      // unchanged.
      PlaceFinderFragmentArgs result = new PlaceFinderFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setSource(@Nullable APlace source) {
      this.arguments.put("source", source);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setDestination(@Nullable APlace destination) {
      this.arguments.put("destination", destination);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setCameHereFrom(@NonNull String cameHereFrom) {
      // Keeps the same non-null rule as fromBundle and the constructor, so a null value never
      // enters the map.
      if (cameHereFrom == null) {
        throw new IllegalArgumentException("Argument \"cameHereFrom\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("cameHereFrom", cameHereFrom);
      return this;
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
      // Returns null only if a copied original lacked the key, which cannot happen for originals
      // made through fromBundle or the three-argument constructor.
      return (String) arguments.get("cameHereFrom");
    }
  }
}

/*
 * Reads and writes the two arguments received by the on-map place-finder destination: a boolean
 * and a nullable source place, under the same keys that the place-finder action's getArguments
 * writes. fromBundle is the reading side and requires both keys, throwing if either is missing, so
 * every instance it returns holds both. toBundle reverses it with the same
 * Parcelable-or-Serializable choice. Builder copies an existing instance's map, or starts from
 * both values, and build snapshots it into a new instance.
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

public class PlaceFinderOnMapFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  /**
   * Used only by fromBundle, which fills both keys or throws before returning.
   */
  private PlaceFinderOnMapFragmentArgs() {
  }

  private PlaceFinderOnMapFragmentArgs(HashMap argumentsMap) {
    // putAll copies the entries into this object's own map, so later Builder setters do not change
    // an instance already built.
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static PlaceFinderOnMapFragmentArgs fromBundle(@NonNull Bundle bundle) {
    PlaceFinderOnMapFragmentArgs __result = new PlaceFinderOnMapFragmentArgs();
    // Sets the class loader so a parcelled APlace can be rebuilt with the app's classes when
    // bundle.get reads it below.
    bundle.setClassLoader(PlaceFinderOnMapFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("trueIfDestination")) {
      boolean trueIfDestination;
      // Reads the stored boolean; the containsKey check above ensures this is the stored value and
      // not a default.
      trueIfDestination = bundle.getBoolean("trueIfDestination");
      __result.arguments.put("trueIfDestination", trueIfDestination);
    } else {
      // A missing key is an error rather than a default, because this argument has none.
      throw new IllegalArgumentException("Required argument \"trueIfDestination\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("source")) {
      APlace source;
      // This is a type check on APlace, not on the value. Whatever is stored under "source",
      // including null, is cast to APlace and accepted.
      if (Parcelable.class.isAssignableFrom(APlace.class) || Serializable.class.isAssignableFrom(APlace.class)) {
        source = (APlace) bundle.get("source");
      } else {
        throw new UnsupportedOperationException(APlace.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      __result.arguments.put("source", source);
    } else {
      // The key must be present even though its value may be null.
      throw new IllegalArgumentException("Required argument \"source\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getTrueIfDestination() {
    // Unboxing is safe here because every way of creating an instance puts this key.
    return (boolean) arguments.get("trueIfDestination");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public APlace getSource() {
    return (APlace) arguments.get("source");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("trueIfDestination")) {
      boolean trueIfDestination = (boolean) arguments.get("trueIfDestination");
      __result.putBoolean("trueIfDestination", trueIfDestination);
    }
    if (arguments.containsKey("source")) {
      APlace source = (APlace) arguments.get("source");
      // Same rule as the sending side: a null source or a Parcelable class goes through
      // putParcelable, otherwise putSerializable is used.
      if (Parcelable.class.isAssignableFrom(APlace.class) || source == null) {
        __result.putParcelable("source", Parcelable.class.cast(source));
      } else if (Serializable.class.isAssignableFrom(APlace.class)) {
        __result.putSerializable("source", Serializable.class.cast(source));
      } else {
        throw new UnsupportedOperationException(APlace.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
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
    PlaceFinderOnMapFragmentArgs that = (PlaceFinderOnMapFragmentArgs) object;
    // No action id here. Equality depends only on the presence and values of the two arguments.
    if (arguments.containsKey("trueIfDestination") != that.arguments.containsKey("trueIfDestination")) {
      return false;
    }
    if (getTrueIfDestination() != that.getTrueIfDestination()) {
      return false;
    }
    if (arguments.containsKey("source") != that.arguments.containsKey("source")) {
      return false;
    }
    if (getSource() != null ? !getSource().equals(that.getSource()) : that.getSource() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For example, false with a null source gives 31*1+0 = 31, then 31*31+0 = 961.
    result = 31 * result + (getTrueIfDestination() ? 1 : 0);
    result = 31 * result + (getSource() != null ? getSource().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PlaceFinderOnMapFragmentArgs{"
        + "trueIfDestination=" + getTrueIfDestination()
        + ", source=" + getSource()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the original's entries, so setters on this builder leave the original unchanged.
     */
    public Builder(PlaceFinderOnMapFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(boolean trueIfDestination, @Nullable APlace source) {
      arguments.put("trueIfDestination", trueIfDestination);
      arguments.put("source", source);
    }

    @NonNull
    public PlaceFinderOnMapFragmentArgs build() {
      // Each build call snapshots the current map, so one builder can produce several instances
      // that differ by the setters called in between.
      PlaceFinderOnMapFragmentArgs result = new PlaceFinderOnMapFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setTrueIfDestination(boolean trueIfDestination) {
      arguments.put("trueIfDestination", trueIfDestination);
      return this;
    }

    @NonNull
    public Builder setSource(@Nullable APlace source) {
      arguments.put("source", source);
      return this;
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
  }
}

/*
 * Carries the two required arguments, a road-service item and a source place, into the
 * place-finder screen through the Navigation component's NavArgs contract. fromBundle reads and
 * checks both values out of a Bundle, and toBundle writes them back. The nested Builder assembles
 * or edits a set of values, and build copies that set into a new instance. Every path shares one
 * string-keyed map, so the keys "roadServiceItem" and "source" must match across reading, writing,
 * equality and the Builder. Both values are required: a missing or null entry makes fromBundle and
 * the Builder throw IllegalArgumentException.
 */
package com.seldatix.customer.fragments.roadservice;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.common.model.roadservice.ARoadServiceItem;

import java.io.Serializable;
import java.util.HashMap;

public class PlaceFinderForRoadServiceFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name. Instances come only from fromBundle or Builder.build, and each
   * of those fills both keys or throws, so every instance holds both entries.
   */
  private final HashMap arguments = new HashMap();

  private PlaceFinderForRoadServiceFragmentArgs() {
  }

  private PlaceFinderForRoadServiceFragmentArgs(HashMap argumentsMap) {
    // Copies the entries, so later changes to the Builder's map do not reach this instance; the
    // value objects themselves are shared by reference.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PlaceFinderForRoadServiceFragmentArgs fromBundle(@NonNull Bundle bundle) {
    PlaceFinderForRoadServiceFragmentArgs __result = new PlaceFinderForRoadServiceFragmentArgs();
    // Setting the class loader first lets the Bundle unmarshal the app's APlace and
    // ARoadServiceItem classes when get is called below.
    bundle.setClassLoader(PlaceFinderForRoadServiceFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("roadServiceItem")) {
      // Runtime guard that the declared type can be stored in a Bundle at all; a type that is
      // neither Parcelable nor Serializable is rejected before any read.
      if (!Parcelable.class.isAssignableFrom(ARoadServiceItem.class) && !Serializable.class.isAssignableFrom(ARoadServiceItem.class)) {
        throw new UnsupportedOperationException(ARoadServiceItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // Bundle.get returns whatever was stored under the key, so a value of another type fails
      // here with ClassCastException rather than with the argument errors below.
      ARoadServiceItem roadServiceItem = (ARoadServiceItem) bundle.get("roadServiceItem");
      if (roadServiceItem == null) {
        throw new IllegalArgumentException("Argument \"roadServiceItem\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("roadServiceItem", roadServiceItem);
    } else {
      // No default exists, so an absent key is an error, not a null argument.
      throw new IllegalArgumentException("Required argument \"roadServiceItem\" is missing and does not have an android:defaultValue");
    }
    // Same checks for the source place. roadServiceItem is checked first, so a Bundle missing both
    // keys reports only roadServiceItem.
    if (bundle.containsKey("source")) {
      if (!Parcelable.class.isAssignableFrom(APlace.class) && !Serializable.class.isAssignableFrom(APlace.class)) {
        throw new UnsupportedOperationException(APlace.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      APlace source = (APlace) bundle.get("source");
      if (source == null) {
        throw new IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("source", source);
    } else {
      throw new IllegalArgumentException("Required argument \"source\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  /**
   * Nullable only in its signature: every instance built through fromBundle or the Builder holds a
   * non-null value.
   */
  @SuppressWarnings("unchecked")
  @Nullable
  public ARoadServiceItem getRoadServiceItem() {
    return (ARoadServiceItem) arguments.get("roadServiceItem");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public APlace getSource() {
    return (APlace) arguments.get("source");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // Builds a fresh Bundle on each call, mirroring fromBundle, so fromBundle(toBundle()) yields
    // an equal instance.
    Bundle __result = new Bundle();
    if (arguments.containsKey("roadServiceItem")) {
      ARoadServiceItem roadServiceItem = (ARoadServiceItem) arguments.get("roadServiceItem");
      // Parcelable is preferred when the type supports it. A null value also takes this branch,
      // because Parcelable.class.cast(null) returns null and a Bundle accepts a null Parcelable
      // entry.
      if (Parcelable.class.isAssignableFrom(ARoadServiceItem.class) || roadServiceItem == null) {
        __result.putParcelable("roadServiceItem", Parcelable.class.cast(roadServiceItem));
      } else if (Serializable.class.isAssignableFrom(ARoadServiceItem.class)) {
        __result.putSerializable("roadServiceItem", Serializable.class.cast(roadServiceItem));
      } else {
        throw new UnsupportedOperationException(ARoadServiceItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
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
    PlaceFinderForRoadServiceFragmentArgs that = (PlaceFinderForRoadServiceFragmentArgs) object;
    // Key presence is compared before the values, so a missing entry and an entry mapped to null
    // are not treated as equal.
    if (arguments.containsKey("roadServiceItem") != that.arguments.containsKey("roadServiceItem")) {
      return false;
    }
    if (getRoadServiceItem() != null ? !getRoadServiceItem().equals(that.getRoadServiceItem()) : that.getRoadServiceItem() != null) {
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
    // Folds the two values with multiplier 31, starting from 1, and a null value adds 0. Key
    // presence is not hashed; this stays consistent with equals, which is only stricter.
    result = 31 * result + (getRoadServiceItem() != null ? getRoadServiceItem().hashCode() : 0);
    result = 31 * result + (getSource() != null ? getSource().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PlaceFinderForRoadServiceFragmentArgs{"
        + "roadServiceItem=" + getRoadServiceItem()
        + ", source=" + getSource()
        + "}";
  }

  /**
   * Mutable staging area for the two arguments. Because build copies the current map, one Builder
   * can produce several independent instances.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Starts from an existing instance's entries, so a caller can change one argument and keep the
     * other.
     */
    public Builder(PlaceFinderForRoadServiceFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * roadServiceItem is stored before source is checked, but a null source still throws, so no
     * half-filled Builder reaches the caller.
     */
    public Builder(@NonNull ARoadServiceItem roadServiceItem, @NonNull APlace source) {
      if (roadServiceItem == null) {
        throw new IllegalArgumentException("Argument \"roadServiceItem\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("roadServiceItem", roadServiceItem);
      if (source == null) {
        throw new IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("source", source);
    }

    @NonNull
    public PlaceFinderForRoadServiceFragmentArgs build() {
      PlaceFinderForRoadServiceFragmentArgs result = new PlaceFinderForRoadServiceFragmentArgs(arguments);
      return result;
    }

    /**
     * Returns this so calls can be chained before build.
     */
    @NonNull
    public Builder setRoadServiceItem(@NonNull ARoadServiceItem roadServiceItem) {
      if (roadServiceItem == null) {
        throw new IllegalArgumentException("Argument \"roadServiceItem\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("roadServiceItem", roadServiceItem);
      return this;
    }

    @NonNull
    public Builder setSource(@NonNull APlace source) {
      if (source == null) {
        throw new IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("source", source);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public ARoadServiceItem getRoadServiceItem() {
      return (ARoadServiceItem) arguments.get("roadServiceItem");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public APlace getSource() {
      return (APlace) arguments.get("source");
    }
  }
}

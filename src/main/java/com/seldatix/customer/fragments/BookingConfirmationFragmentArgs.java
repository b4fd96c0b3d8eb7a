/*
 * Carries the six arguments of the booking confirmation screen in one untyped map, keyed by the
 * same strings used in a Bundle. fromBundle reads and checks the values from an incoming Bundle,
 * toBundle writes them back, and the getters cast map entries to their types. The nested Builder
 * keeps its own map, lets callers set or copy values, and has build() copy that map into a new
 * instance. Later Builder changes therefore never reach an instance that was already built.
 * Equality and hashing compare the same six keys.
 */
package com.seldatix.customer.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.common.model.price.APrice;

import java.io.Serializable;
import java.util.HashMap;

public class BookingConfirmationFragmentArgs implements NavArgs {
  /**
   * Holds every argument under its string key as a plain Object, so each getter casts, and a value
   * of the wrong type would fail only when it is read.
   */
  private final HashMap arguments = new HashMap();

  private BookingConfirmationFragmentArgs() {
  }

  /**
   * Copies the entries instead of sharing the map, so the Builder that passed it can keep changing
   * without altering this instance.
   */
  private BookingConfirmationFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static BookingConfirmationFragmentArgs fromBundle(Bundle bundle) {
    BookingConfirmationFragmentArgs __result = new BookingConfirmationFragmentArgs();
    // Set before any value is read so that custom Parcelable or Serializable values in the bundle
    // are rebuilt with this app's classes.
    bundle.setClassLoader(BookingConfirmationFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("source")) {
      // This type test gives the same answer on every call; if APlace implements neither
      // interface, any bundle holding "source" fails here.
      if (Parcelable.class.isAssignableFrom(APlace.class) || Serializable.class.isAssignableFrom(APlace.class)) {
        // A present key mapped to null passes and is stored as null, unlike the three string
        // arguments below, which reject null.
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
    if (bundle.containsKey("expectedPrice")) {
      if (Parcelable.class.isAssignableFrom(APrice.class) || Serializable.class.isAssignableFrom(APrice.class)) {
        APrice expectedPrice = (APrice) bundle.get("expectedPrice");
        __result.arguments.put("expectedPrice", expectedPrice);
      } else {
        throw new UnsupportedOperationException(APrice.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"expectedPrice\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("distance")) {
      String distance;
      distance = bundle.getString("distance");
      // getString also returns null when the key holds a value of another type, so such a bundle
      // is rejected here as well.
      if (distance == null) {
        throw new IllegalArgumentException("Argument \"distance\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("distance", distance);
    } else {
      throw new IllegalArgumentException("Required argument \"distance\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("duration")) {
      String duration;
      duration = bundle.getString("duration");
      if (duration == null) {
        throw new IllegalArgumentException("Argument \"duration\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("duration", duration);
    } else {
      throw new IllegalArgumentException("Required argument \"duration\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("mapType")) {
      String mapType;
      mapType = bundle.getString("mapType");
      if (mapType == null) {
        throw new IllegalArgumentException("Argument \"mapType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("mapType", mapType);
    } else {
      throw new IllegalArgumentException("Required argument \"mapType\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  /**
   * Can return null, because fromBundle and the Builder both accept a null place.
   */
  public APlace getSource() {
    return (APlace) arguments.get("source");
  }

  public APlace getDestination() {
    return (APlace) arguments.get("destination");
  }

  public APrice getExpectedPrice() {
    return (APrice) arguments.get("expectedPrice");
  }

  /**
   * Non-null holds for every instance, since fromBundle and each Builder path reject a null
   * distance before it is stored.
   */
  @NonNull
  public String getDistance() {
    return (String) arguments.get("distance");
  }

  @NonNull
  public String getDuration() {
    return (String) arguments.get("duration");
  }

  @NonNull
  public String getMapType() {
    return (String) arguments.get("mapType");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    // Every instance holds all six keys, set by fromBundle, by the Builder's full constructor, or
    // copied from another instance, so each block below runs and the result can be read back by
    // fromBundle.
    Bundle __result = new Bundle();
    if (arguments.containsKey("source")) {
      APlace source = (APlace) arguments.get("source");
      // A null source takes the Parcelable branch whichever interface APlace implements. Casting
      // null succeeds, so the key is written with a null value instead of being left out.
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
    if (arguments.containsKey("expectedPrice")) {
      APrice expectedPrice = (APrice) arguments.get("expectedPrice");
      if (Parcelable.class.isAssignableFrom(APrice.class) || expectedPrice == null) {
        __result.putParcelable("expectedPrice", (Parcelable) Parcelable.class.cast(expectedPrice));
      } else if (Serializable.class.isAssignableFrom(APrice.class)) {
        __result.putSerializable("expectedPrice", (Serializable) Serializable.class.cast(expectedPrice));
      } else {
        throw new UnsupportedOperationException(APrice.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    // Strings need no interface check and are stored directly with putString.
    if (arguments.containsKey("distance")) {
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

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    BookingConfirmationFragmentArgs that = (BookingConfirmationFragmentArgs) object;
    // Key presence is compared before the value, so a missing key and a key mapped to null count
    // as different.
    if (arguments.containsKey("source") != that.arguments.containsKey("source")) {
      return false;
    }
    // Null-safe comparison: two nulls match, and one null against a value does not.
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
    return true;
  }

  @Override
  public int hashCode() {
    // Folds the six values in a fixed order with the multiplier 31, with null adding 0. For
    // example, if only the last value is non-null with hash h, the result is 31^6 + h, wrapping on
    // int overflow. Key presence is ignored here, which still agrees with equals, because equal
    // instances hold equal values.
    int result = 1;
    result = 31 * result + (getSource() != null ? getSource().hashCode() : 0);
    result = 31 * result + (getDestination() != null ? getDestination().hashCode() : 0);
    result = 31 * result + (getExpectedPrice() != null ? getExpectedPrice().hashCode() : 0);
    result = 31 * result + (getDistance() != null ? getDistance().hashCode() : 0);
    result = 31 * result + (getDuration() != null ? getDuration().hashCode() : 0);
    result = 31 * result + (getMapType() != null ? getMapType().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "BookingConfirmationFragmentArgs{"
        + "source=" + getSource()
        + ", destination=" + getDestination()
        + ", expectedPrice=" + getExpectedPrice()
        + ", distance=" + getDistance()
        + ", duration=" + getDuration()
        + ", mapType=" + getMapType()
        + "}";
  }

  /**
   * Collects arguments before an instance exists. One Builder can build several instances, and
   * each gets a snapshot of the map as it was when build() ran.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(BookingConfirmationFragmentArgs original) {
      // Copies every entry of the original, nulls included, so a Builder made this way starts with
      // all six keys set.
      this.arguments.putAll(original.arguments);
    }

    public Builder(@Nullable APlace source, @Nullable APlace destination,
        @Nullable APrice expectedPrice, @NonNull String distance, @NonNull String duration,
        @NonNull String mapType) {
      // The three object arguments may be null and are stored as given. The strings are checked
      // one at a time, and a failure throws before the Builder is returned.
      this.arguments.put("source", source);
      this.arguments.put("destination", destination);
      this.arguments.put("expectedPrice", expectedPrice);
      if (distance == null) {
        throw new IllegalArgumentException("Argument \"distance\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("distance", distance);
      if (duration == null) {
        throw new IllegalArgumentException("Argument \"duration\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("duration", duration);
      if (mapType == null) {
        throw new IllegalArgumentException("Argument \"mapType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("mapType", mapType);
    }

    @NonNull
    public BookingConfirmationFragmentArgs build() {
      // The constructor copies the map, so the built instance is detached from this Builder.
      BookingConfirmationFragmentArgs result = new BookingConfirmationFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setSource(@Nullable APlace source) {
      // Each setter replaces one entry and returns this so calls can be chained.
      this.arguments.put("source", source);
      return this;
    }

    @NonNull
    public Builder setDestination(@Nullable APlace destination) {
      this.arguments.put("destination", destination);
      return this;
    }

    @NonNull
    public Builder setExpectedPrice(@Nullable APrice expectedPrice) {
      this.arguments.put("expectedPrice", expectedPrice);
      return this;
    }

    @NonNull
    public Builder setDistance(@NonNull String distance) {
      // A rejected null throws before the put, so the previous distance stays in place.
      if (distance == null) {
        throw new IllegalArgumentException("Argument \"distance\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("distance", distance);
      return this;
    }

    @NonNull
    public Builder setDuration(@NonNull String duration) {
      if (duration == null) {
        throw new IllegalArgumentException("Argument \"duration\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("duration", duration);
      return this;
    }

    @NonNull
    public Builder setMapType(@NonNull String mapType) {
      if (mapType == null) {
        throw new IllegalArgumentException("Argument \"mapType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("mapType", mapType);
      return this;
    }

    /**
     * These getters read the Builder's own map, not any instance it has built.
     */
    @Nullable
    public APlace getSource() {
      return (APlace) arguments.get("source");
    }

    @Nullable
    public APlace getDestination() {
      return (APlace) arguments.get("destination");
    }

    @Nullable
    public APrice getExpectedPrice() {
      return (APrice) arguments.get("expectedPrice");
    }

    @NonNull
    public String getDistance() {
      return (String) arguments.get("distance");
    }

    @NonNull
    public String getDuration() {
      return (String) arguments.get("duration");
    }

    @NonNull
    public String getMapType() {
      return (String) arguments.get("mapType");
    }
  }
}

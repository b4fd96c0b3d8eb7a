/*
 * Describes the single navigation action from the place-finder screen to the road-service
 * confirmation screen, pairing its action id with the road-service item and source place that the
 * destination receives. Callers obtain the action only through the static factory and may replace
 * either value with the chaining setters. The Navigation component then reads getActionId and
 * getArguments. Values are written under the keys "roadServiceItem" and "source", so the receiving
 * side must read those same names. Null values are refused at every entry point with
 * IllegalArgumentException.
 */
package com.seldatix.customer.fragments.roadservice;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.seldatix.customer.R;
import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.common.model.roadservice.ARoadServiceItem;

import java.io.Serializable;
import java.util.HashMap;

public class PlaceFinderForRoadServiceFragmentDirections {
  /**
   * Private constructor: the outer class only groups the static factory and is never instantiated.
   */
  private PlaceFinderForRoadServiceFragmentDirections() {
  }

  /**
   * The only way to create the action, since its constructor is private; both values must be
   * non-null.
   */
  @NonNull
  public static ActionPlaceFinderForRoadServiceFragmentToRoadServiceConfirmationFragment actionPlaceFinderForRoadServiceFragmentToRoadServiceConfirmationFragment(
      @NonNull ARoadServiceItem roadServiceItem, @NonNull APlace source) {
    return new ActionPlaceFinderForRoadServiceFragmentToRoadServiceConfirmationFragment(roadServiceItem, source);
  }

  public static class ActionPlaceFinderForRoadServiceFragmentToRoadServiceConfirmationFragment implements NavDirections {
    /**
     * Holds both entries from construction onward; the setters replace them but never remove them.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionPlaceFinderForRoadServiceFragmentToRoadServiceConfirmationFragment(
        @NonNull ARoadServiceItem roadServiceItem, @NonNull APlace source) {
      if (roadServiceItem == null) {
        throw new IllegalArgumentException("Argument \"roadServiceItem\" is marked as non-null but was passed a null value.");
      }
      // roadServiceItem is stored before source is checked, but a failing check throws out of the
      // constructor, so no partial action is ever returned.
      this.arguments.put("roadServiceItem", roadServiceItem);
      if (source == null) {
        throw new IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("source", source);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionPlaceFinderForRoadServiceFragmentToRoadServiceConfirmationFragment setRoadServiceItem(
        @NonNull ARoadServiceItem roadServiceItem) {
      // Mutates this action in place and returns it, so any other holder of the same instance sees
      // the change.
      if (roadServiceItem == null) {
        throw new IllegalArgumentException("Argument \"roadServiceItem\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("roadServiceItem", roadServiceItem);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionPlaceFinderForRoadServiceFragmentToRoadServiceConfirmationFragment setSource(
        @NonNull APlace source) {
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
      // Creates a new Bundle on each call, so the caller may modify the result without affecting
      // the action.
      Bundle __result = new Bundle();
      if (arguments.containsKey("roadServiceItem")) {
        ARoadServiceItem roadServiceItem = (ARoadServiceItem) arguments.get("roadServiceItem");
        // Parcelable is chosen when the type supports it, and a null also lands here because
        // casting null succeeds. Serializable is the fallback, and any other type throws.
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
    public int getActionId() {
      // Fixed resource id for this action; it also takes part in equals, hashCode and toString.
      return R.id.action_placeFinderForRoadServiceFragment_to_roadServiceConfirmationFragment;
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

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionPlaceFinderForRoadServiceFragmentToRoadServiceConfirmationFragment that = (ActionPlaceFinderForRoadServiceFragmentToRoadServiceConfirmationFragment) object;
      // Key presence is compared before the values, so an absent entry differs from one mapped to
      // null.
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
      // Both objects share this class at this point, so their fixed ids always match.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getRoadServiceItem() != null ? getRoadServiceItem().hashCode() : 0);
      result = 31 * result + (getSource() != null ? getSource().hashCode() : 0);
      // Adds the action id as a third term. For example, with both values null the result is 31 ×
      // (31 × 1 + 0) + 0 = 961, then 31 × 961 + id = 29791 + id.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Puts the numeric action id ahead of the two values, which lets a logged action be matched
      // to its navigation resource.
      return "ActionPlaceFinderForRoadServiceFragmentToRoadServiceConfirmationFragment(actionId=" + getActionId() + "){"
          + "roadServiceItem=" + getRoadServiceItem()
          + ", source=" + getSource()
          + "}";
    }
  }
}

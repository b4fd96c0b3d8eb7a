/*
 * Carries the two required navigation arguments of the road-service confirmation screen, the
 * road-service item and the pickup place, between a Bundle and typed getters. fromBundle requires
 * both keys with non-null values, and toBundle writes them back as Parcelable or Serializable
 * depending on the model types. Builder makes a new set or copies an existing one with the same
 * non-null checks. Values live in one untyped HashMap keyed by the argument names, so those key
 * strings must match across fromBundle, toBundle, the getters and the Builder.
 */
package com.seldatix.customer.fragments.roadservice;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.seldatix.sdk.common.model.place.APlace;
import com.seldatix.sdk.common.model.roadservice.ARoadServiceItem;

import java.io.Serializable;
import java.util.HashMap;

public class RoadServiceConfirmationFragmentArgs implements NavArgs {
    /**
     * Keyed by "roadServiceItem" and "source"; an instance from fromBundle or from the two-value
     * Builder holds both.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Used by fromBundle, which fills the map after construction.
     */
    private RoadServiceConfirmationFragmentArgs() {
    }

    /**
     * Copies the Builder's entries, so later setter calls on that Builder do not reach an instance
     * already built.
     */
    private RoadServiceConfirmationFragmentArgs(HashMap argumentsMap) {
        arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static RoadServiceConfirmationFragmentArgs fromBundle(@NonNull Bundle bundle) {
        RoadServiceConfirmationFragmentArgs __result = new RoadServiceConfirmationFragmentArgs();
        // Needed so the Bundle can unmarshal the app's model classes when they are read below.
        bundle.setClassLoader(RoadServiceConfirmationFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("roadServiceItem")) {
            // The test depends only on the class, so it gives the same answer on every call; it
            // throws only if the model implements neither interface.
            if (Parcelable.class.isAssignableFrom(ARoadServiceItem.class) || Serializable.class.isAssignableFrom(ARoadServiceItem.class)) {
                ARoadServiceItem roadServiceItem = (ARoadServiceItem) bundle.get("roadServiceItem");
                if (roadServiceItem == null) {
                    // A key holding null is rejected here, while a missing key is rejected by the
                    // else branch with its own message.
                    throw new IllegalArgumentException("Argument \"roadServiceItem\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("roadServiceItem", roadServiceItem);
            } else {
                throw new UnsupportedOperationException(ARoadServiceItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            // Checks run in order, so a bundle holding only "source" fails here before "source" is
            // read.
            throw new IllegalArgumentException("Required argument \"roadServiceItem\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("source")) {
            if (Parcelable.class.isAssignableFrom(APlace.class) || Serializable.class.isAssignableFrom(APlace.class)) {
                APlace source = (APlace) bundle.get("source");
                if (source == null) {
                    throw new IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("source", source);
            } else {
                throw new UnsupportedOperationException(APlace.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"source\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    /**
     * Non-null for instances from fromBundle or the two-value Builder, since both reject null and
     * missing values.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ARoadServiceItem getRoadServiceItem() {
        return (ARoadServiceItem) arguments.get("roadServiceItem");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public APlace getSource() {
        return (APlace) arguments.get("source");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("roadServiceItem")) {
            ARoadServiceItem roadServiceItem = (ARoadServiceItem) arguments.get("roadServiceItem");
            if (Parcelable.class.isAssignableFrom(ARoadServiceItem.class) || roadServiceItem == null) {
                __result.putParcelable("roadServiceItem", (Parcelable) Parcelable.class.cast(roadServiceItem));
            } else if (Serializable.class.isAssignableFrom(ARoadServiceItem.class)) {
                __result.putSerializable("roadServiceItem", (Serializable) Serializable.class.cast(roadServiceItem));
            } else {
                throw new UnsupportedOperationException(ARoadServiceItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        if (arguments.containsKey("source")) {
            APlace source = (APlace) arguments.get("source");
            if (Parcelable.class.isAssignableFrom(APlace.class) || source == null) {
                __result.putParcelable("source", (Parcelable) Parcelable.class.cast(source));
            } else if (Serializable.class.isAssignableFrom(APlace.class)) {
                __result.putSerializable("source", (Serializable) Serializable.class.cast(source));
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
        RoadServiceConfirmationFragmentArgs that = (RoadServiceConfirmationFragmentArgs) object;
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
        // Worked case: with both values null, result goes 1, then 31*1+0 = 31, then 31*31+0 = 961.
        int result = 1;
        result = 31 * result + (getRoadServiceItem() != null ? getRoadServiceItem().hashCode() : 0);
        result = 31 * result + (getSource() != null ? getSource().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RoadServiceConfirmationFragmentArgs{" +
                "roadServiceItem=" + getRoadServiceItem() +
                ", source=" + getSource() +
                "}";
    }

    /**
     * Used when navigating to the confirmation screen: the two-value constructor rejects nulls,
     * and the copy constructor starts from another instance's entries.
     */
    public static class Builder {
        private final HashMap arguments = new HashMap();

        public Builder(RoadServiceConfirmationFragmentArgs original) {
            // Copies map entries only, so the item and place objects are shared with the original.
            this.arguments.putAll(original.arguments);
        }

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
        public RoadServiceConfirmationFragmentArgs build() {
            RoadServiceConfirmationFragmentArgs result = new RoadServiceConfirmationFragmentArgs(arguments);
            return result;
        }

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
        @NonNull
        public ARoadServiceItem getRoadServiceItem() {
            return (ARoadServiceItem) arguments.get("roadServiceItem");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public APlace getSource() {
            return (APlace) arguments.get("source");
        }
    }
}

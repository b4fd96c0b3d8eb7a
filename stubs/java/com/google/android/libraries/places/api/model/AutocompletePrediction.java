/*
 * Stand-in for com.google.android.libraries.places.api.model.AutocompletePrediction (Places
 * SDK, unusable here). Made by the stand-in PlacesClient from one place of the stand-in place
 * service: the full text is its address, the primary text the part before the first comma and
 * the secondary text the rest. The texts come back unstyled: unlike the real one, a given
 * CharacterStyle is not applied to the matched parts (the app always passes null).
 */
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final String placeId;
    private final String fullText;

    /** The stand-in's own constructor. */
    public AutocompletePrediction(String placeId, String fullText) {
        this.placeId = placeId;
        this.fullText = fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getPrimaryText(CharacterStyle style) {
        int comma = fullText.indexOf(',');
        return new SpannableString(comma < 0 ? fullText : fullText.substring(0, comma).trim());
    }

    public SpannableString getSecondaryText(CharacterStyle style) {
        int comma = fullText.indexOf(',');
        return new SpannableString(comma < 0 ? "" : fullText.substring(comma + 1).trim());
    }

    public SpannableString getFullText(CharacterStyle style) {
        return new SpannableString(fullText);
    }
}

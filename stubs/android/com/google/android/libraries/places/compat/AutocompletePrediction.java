/*
 * Stands in for Google Places compat's AutocompletePrediction: one place suggestion as the places
 * service of the replacement server returns it ({"place_id","primary_text","secondary_text"}).
 * The given style is not applied: the service sends no matched ranges.
 */
package com.google.android.libraries.places.compat;

import android.text.style.CharacterStyle;

public class AutocompletePrediction {

    String place_id;
    String primary_text;
    String secondary_text;

    public String getPlaceId() {
        return place_id;
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return primary_text;
    }

    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        return secondary_text;
    }
}

package com.raltafen.task;

import com.google.android.libraries.places.compat.AutocompletePrediction;

import java.util.ArrayList;

/**
 * Receives the place suggestions of a PlaceAutocompleteTask or PlaceNearbyTask.
 */
public interface GeocodeListener {
    void onGeocodeFinished(ArrayList<AutocompletePrediction> predictions);
}

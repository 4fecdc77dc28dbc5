package com.raltafen.task;

import com.google.android.gms.maps.model.LatLng;

/**
 * Asks the places service for places near the constraint point whose name holds the text
 * (GET nearby?location=LAT,LNG&keyword=TEXT) and hands them to the listener.
 */
public class PlaceNearbyTask extends PlaceAutocompleteTask {

    public PlaceNearbyTask(String query, LatLng constraint, GeocodeListener listener) {
        super("nearby?", "keyword", query, constraint, listener);
    }
}

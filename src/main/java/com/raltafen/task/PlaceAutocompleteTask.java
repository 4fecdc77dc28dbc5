/*
 * Builds the autocomplete request from its own fields, ignoring any map passed to execute, and
 * lets the parent append them as the URL query. The response body is parsed with Gson into a list
 * of predictions, which is handed to the listener on the main thread. A failed call, a non-2xx
 * status or an unreadable body delivers nothing to the listener.
 */
package com.raltafen.task;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.compat.AutocompletePrediction;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.raltafen.R;
import com.raltafen.util.Debug;
import com.raltafen.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks the places service for suggestions matching the typed text near the constraint point
 * (GET autocomplete?input=TEXT&location=LAT,LNG) and hands them to the listener.
 */
public class PlaceAutocompleteTask extends AsyncHttpTask {

    String query;
    String queryKey;
    LatLng constraint;
    GeocodeListener listener;

    public PlaceAutocompleteTask(String query, LatLng constraint, GeocodeListener listener) {
        // The package-private constructor lets another task reuse this request with a different
        // path and query key.
        this("autocomplete?", "input", query, constraint, listener);
    }

    PlaceAutocompleteTask(String path, String queryKey, String query, LatLng constraint, GeocodeListener listener) {
        setUrl(Utils.getString(R.string.server_url_places) + path);
        this.queryKey = queryKey;
        this.query = query;
        this.constraint = constraint;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(HashMap<String, String>... params) {
        HashMap<String, String> p = new HashMap<>();
        p.put(queryKey, query);
        if (constraint != null)
            p.put("location", constraint.latitude + "," + constraint.longitude);
        return super.doInBackground(p);
    }

    @Override
    protected void parseResponse(Response response) {
        if (response == null || !response.isSuccessful())
            return;
        try {
            PredictionList result = new Gson().fromJson(responseBody, PredictionList.class);
            // When the body lacks predictions, for example "{}", the listener receives an empty
            // list rather than null.
            listener.onGeocodeFinished(result != null && result.predictions != null ? result.predictions : new ArrayList<AutocompletePrediction>());
        } catch (RuntimeException e) {
            Debug.error(getClass().getSimpleName(), "Unreadable places answer: " + e.getMessage());
        }
    }

    /**
     * Only the "predictions" array of the JSON is read; Gson skips the other keys.
     */
    static class PredictionList {
        ArrayList<AutocompletePrediction> predictions;
    }
}

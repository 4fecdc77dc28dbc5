/*
 * Drives a place-search list. For non-blank text, search sends a Places autocomplete request. For
 * blank text, it sends a nearby query only when nearby search is on. Both kinds of request are
 * biased by constraintPoint. Before either task starts, any pending task of both kinds is
 * cancelled. onGeocodeFinished then replaces the list with a leading empty row followed by one row
 * per prediction, and populateView draws each prediction's primary and secondary text.
 */
package com.cyverio.raltafen.list;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.compat.AutocompletePrediction;
import com.cyverio.raltafen.R;
import com.raltafen.list.HeaderListAdapter;
import com.raltafen.list.ListAdapterItem;
import com.raltafen.task.GeocodeListener;
import com.raltafen.task.PlaceAutocompleteTask;
import com.raltafen.task.PlaceNearbyTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * <code>PlaceAutocompleteAdapter</code> is a <code>HeaderListAdapter</code>
 * which fires off autocomplete / nearby queries based on input text and lists
 * the results as <code>PlaceListAdapterItem</code> objects.
 */
public class PlaceAutocompleteAdapter extends HeaderListAdapter
    implements GeocodeListener {

    /**
     * One shared plain-style span is passed to the prediction text getters, so matched parts are
     * drawn in normal weight instead of being highlighted.
     */
    private static final CharacterStyle STYLE_NORMAL = new StyleSpan(Typeface.NORMAL);

    PlaceAutocompleteTask placeQueryTask;
    PlaceNearbyTask placeNearbyTask;

    Context context;
    GoogleApiClient apiClient;

    /**
     * Location used to bias results. It can be replaced through setConstraint and is read when the
     * next task is created.
     */
    LatLng constraintPoint;

    // Use nearby search
    boolean useNearbySearch;

    /**
     * Matches any string whose first character is a digit, e.g. "12 Main St" matches while "Main
     * St 12" does not.
     */
    Pattern addressPattern;

    public PlaceAutocompleteAdapter(
        Context context, GoogleApiClient apiClient,
        LatLng constraintPoint) {
        // Starts with an empty list, and rows are added only by onGeocodeFinished.
        super(context, R.layout.address_list_item, R.layout.list_divider,
        new ArrayList<ListAdapterItem>());

        this.context = context;
        this.apiClient = apiClient;
        this.constraintPoint = constraintPoint;

        // Set up a pattern to detect a leading digit
        addressPattern = Pattern.compile("^[0-9].*");
    }

    public void setConstraint(LatLng latLng) {
        constraintPoint = latLng;
    }

    @Override
    protected void populateView(int position, ListAdapterItem item, View view) {
        TextView text = (TextView) view.findViewById(R.id.text);
        TextView subtext = (TextView) view.findViewById(R.id.subtext);

        AutocompletePrediction prediction = ((PlaceListAdapterItem)item)
            .getAutocompletePrediction();

        // The leading empty item has no prediction, so its row keeps whatever text the layout or
        // an earlier bind left.
        if (prediction != null) {
            text.setText(prediction.getPrimaryText(STYLE_NORMAL));
            subtext.setText(prediction.getSecondaryText(STYLE_NORMAL));
            subtext.setVisibility(View.VISIBLE);
        }
    }

    public void search(String query) {
        // Blank means null, empty or whitespace only, e.g. "  ", and blank input does nothing
        // unless nearby search is on.
        if (query == null || query.trim().length() == 0) {
            if (useNearbySearch) {
                performQuery(query);
            }
        } else {
            performAutocomplete(query);
        }
    }

    /**
     * Performs an autocomplete call to the Places autocomplete API
     * if the API client is connected. */
    protected void performAutocomplete(CharSequence query) {
        // With a disconnected client the call does nothing, and earlier tasks keep running.
        if (apiClient.isConnected()) {
            cancelPendingRequests();
            placeQueryTask = new PlaceAutocompleteTask(query.toString(), constraintPoint, this);
            placeQueryTask.execute(new HashMap[0]);
        }
    }

    /**
     * Performs a nearby Places query for the query string. */
    protected void performQuery(CharSequence query) {
        cancelPendingRequests();
        placeNearbyTask = new PlaceNearbyTask(query.toString(), constraintPoint, this);
        placeNearbyTask.execute(new HashMap[0]);
    }

    /**
     * Requests interruption of both kinds of task. The references are kept, so a later call simply
     * cancels them again.
     */
    public void cancelPendingRequests() {
        if(placeQueryTask != null)
            placeQueryTask.cancel(true);
        if(placeNearbyTask != null)
            placeNearbyTask.cancel(true);
    }

    @Override
    public void onGeocodeFinished(ArrayList<AutocompletePrediction> predictions) {
        // Clears the existing rows first, so each result set replaces the previous one, and an
        // empty result list leaves the list empty.
        clear();

        PlaceListAdapterItem item;
        PlaceListAdapterItem leadingEmptyItem = new PlaceListAdapterItem(null, null);

        // Leading empty item before the results
        if (!predictions.isEmpty()) {
            // The empty item sits at position 0, so with three predictions the list holds four
            // rows and the first prediction is at position 1.
            addObject(leadingEmptyItem);
        }

        for (AutocompletePrediction prediction : predictions) {
            item = new PlaceListAdapterItem(prediction, null);

            if(!predictions.isEmpty()) {
                addObject(item);
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * Wraps one prediction and an optional icon code as a list row with no text of its own.
     * Nothing shown sets locationType or isNearby, so they keep their defaults of 0 and false.
     */
    public static class PlaceListAdapterItem extends ListAdapterItem {

        protected AutocompletePrediction autocompletePrediction;
        private int locationType;
        private boolean isNearby;

        public PlaceListAdapterItem(AutocompletePrediction autocompletePrediction, String iconCodeString) {
            super(null, iconCodeString);
            this.autocompletePrediction = autocompletePrediction;
        }

        public AutocompletePrediction getAutocompletePrediction() {
            return autocompletePrediction;
        }

        public int getLocationType() {
            return locationType;
        }

        public boolean getIsNearby() {
            return isNearby;
        }
    }
}

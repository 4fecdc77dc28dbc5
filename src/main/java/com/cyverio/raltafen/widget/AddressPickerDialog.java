/*
 * Builds an address search dialog whose body is a GeocodeList holding a ListView backed by a
 * PlaceFavoriteAutocompleteAdapter. Each constructor copies its arguments into fields and then
 * calls a setupGeocodeList overload. Every overload funnels into the four-argument version, which
 * reads those fields, so the fields must be set first. Tapping a row becomes one callback on
 * AddressSelectedListener. Autocomplete predictions, saved airports, 'as directed' locations and
 * other saved addresses each take their own path, and then the dialog dismisses itself.
 */
package com.cyverio.raltafen.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.compat.AutocompletePrediction;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.list.PlaceFavoriteAutocompleteAdapter;
import com.cyverio.raltafen.model.bookingcontext.BookingAddress;
import com.cyverio.raltafen.model.vtod.Address;
import com.cyverio.raltafen.model.vtod.Airport;
import com.raltafen.task.PlaceDetailsTask;
import com.raltafen.util.Utils;
import com.raltafen.widget.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressPickerDialog extends BaseDialog {

    /**
     * Static, so it is shared by every dialog instance: a new prediction tap cancels whatever task
     * an earlier tap, in this or another dialog, left running.
     */
    private static PlaceDetailsTask placeDetailsTask;
    private ListView addressList;

    private GoogleApiClient apiClient;
    private String initialText;
    private boolean showMyLocation;
    private LatLng constraintPoint;
    private AddressSelectedListener listener;
    /**
     * Both stay true unless a constructor overrides them, and both reach the adapter only when
     * airports are not required.
     */
    private boolean isFavoriteRequired = true;
    private boolean isAroundTownRequired = true;

    /**
     * Sets isAroundTownRequired to true explicitly, and passes the airport lists and
     * airportRequired straight to the adapter.
     */
    public AddressPickerDialog(Context context, ViewGroup container, GoogleApiClient apiClient, String initialText, boolean showMyLocation, LatLng constraintPoint, AddressSelectedListener listener, Boolean dropoff, ArrayList<Airport> nearestAirports, ArrayList<Airport> airports, Boolean airportRequired) {
        super(context, container);
        this.apiClient = apiClient;
        this.initialText = initialText;
        this.showMyLocation = showMyLocation;
        this.constraintPoint = constraintPoint;
        this.listener = listener;
        isAroundTownRequired = true;
        setupGeocodeList(dropoff,airportRequired,nearestAirports, airports);
    }

    /**
     * Same as the constructor above, except that the caller chooses isAroundTownRequired.
     */
    public AddressPickerDialog(Context context, ViewGroup container, GoogleApiClient apiClient, String initialText, boolean showMyLocation, LatLng constraintPoint, AddressSelectedListener listener, Boolean dropoff, ArrayList<Airport> nearestAirports, ArrayList<Airport> airports, Boolean airportRequired, boolean isAroundTownRequired) {
        super(context, container);
        this.apiClient = apiClient;
        this.initialText = initialText;
        this.showMyLocation = showMyLocation;
        this.constraintPoint = constraintPoint;
        this.listener = listener;
        this.isAroundTownRequired = isAroundTownRequired;
        setupGeocodeList(dropoff,airportRequired,nearestAirports, airports);
    }

    /**
     * Builds the list with no airport data: dropoff is null, airportRequired is false and both
     * airport lists are null. As a result the search icon background is left as is, and
     * isFavoriteRequired alone picks the hint.
     */
    public AddressPickerDialog(Context context, ViewGroup container, GoogleApiClient apiClient, String initialText, boolean showMyLocation, LatLng constraintPoint, AddressSelectedListener listener,boolean isFavoriteRequired) {
        super(context, container);
        this.apiClient = apiClient;
        this.initialText = initialText;
        this.showMyLocation = showMyLocation;
        this.constraintPoint = constraintPoint;
        this.listener = listener;
        this.isFavoriteRequired = isFavoriteRequired;
        setupGeocodeList();
    }

    public interface AddressSelectedListener {

        void onAddressPredictionSelected(AutocompletePrediction address);
        void onAddressSelected(BookingAddress address, final boolean isNew);
        void onAirportSelected(Airport airport);
    }

    @Override
    protected int getDialogStyleId() {
        return android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar;
    }

    @Override
    protected int getLayoutContentId() {
        // The content view is supplied in setupGeocodeList through alertDialog.setView, so no
        // layout resource id is given here.
        return -1;
    }

    @Override
    protected void setupViews(View v) {
        // nothing to do.
    }


    private void setupGeocodeList(Boolean dropoff) {
        setupGeocodeList(dropoff, null, null);
    }

    private void setupGeocodeList(Boolean dropoff, ArrayList<Airport> nearestAirports, ArrayList<Airport> airports) {
        // Fills airportRequired with false, so the address-search settings below apply.
        setupGeocodeList(dropoff, false, nearestAirports, airports);
    }

    /**
     * Builds the search view and adapter from the fields the constructor set; context and
     * alertDialog come from BaseDialog.
     */
    private void setupGeocodeList(Boolean dropoff, Boolean airportRequired, ArrayList<Airport> nearestAirports, ArrayList<Airport> airports) {
        GeocodeList list = new GeocodeList(context, apiClient, alertDialog, initialText, showMyLocation);

        addressList = new ListView(context);
        PlaceFavoriteAutocompleteAdapter adapter = new PlaceFavoriteAutocompleteAdapter(context, apiClient, constraintPoint);
        // Address-search settings are applied only when airports are not required; an airport-only
        // list keeps the adapter's own values for them.
        if(!airportRequired) {
            adapter.setDropoff(dropoff);
            adapter.setNearby(false);
            adapter.setFavoriteRequired(isFavoriteRequired);
            adapter.setAddressType(1);
            adapter.setAroundTownRequired(isAroundTownRequired);
        }
        // The airport lists and flag are set in every case, even when both lists are null.
        adapter.setAirports(airports);
        adapter.setNearestAirports(nearestAirports);
        adapter.setAirportRequired(airportRequired);

        addressList.setAdapter(adapter);

        // The click listener reads the adapter back from addressList when a row is tapped.
        addressList.setOnItemClickListener(getAddressClickListener());
        list.setListView( addressList);

        EditText searchText = (EditText)list.findViewById(R.id.search_edit);

        // A null dropoff leaves the search icon background unchanged; true picks the drop-off
        // drawable and false the pickup one.
        if(dropoff != null) {
            int background = dropoff ? R.drawable.dropoff_address_picker : R.drawable.pickup_address_picker;
            list.setSearchIconBackground(background);
        }
        if(!airportRequired) {
            list.setSearchConstraint(constraintPoint);
            if(isFavoriteRequired) {
                searchText.setHint(Utils.getString(R.string.enter_an_airport_code_or_a_street_address));
                // A hint longer than 50 characters shrinks the field to 10sp.
                if(searchText.getHint().length() > 50) {
                    searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                }
            } else {
                searchText.setHint(Utils.getString(R.string.address));
            }
        } else {
            searchText.setHint(Utils.getString(R.string.enter_an_airport_name_or_code));
        }

        // Text already in the field sets the size after the hint check. For example, 40 characters
        // gives 13sp and 50 gives 11sp. At 35 or fewer the current size stays, which may still be
        // the 10sp set for a long hint.
        if(searchText.getText() != null) {
            if(searchText.getText().length() > 45) {
                searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            } else if(searchText.getText().length() > 35) {
                searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
        }


        alertDialog.setView(list);
    }

    private void setupGeocodeList() {
        setupGeocodeList(null);
    }

    /**
     * Turns a tapped row into exactly one listener callback and then dismisses the dialog; header
     * rows return early and leave the dialog open.
     */
    private AdapterView.OnItemClickListener getAddressClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PlaceFavoriteAutocompleteAdapter adapter = (PlaceFavoriteAutocompleteAdapter) addressList.getAdapter();
                PlaceFavoriteAutocompleteAdapter.PlaceFavoriteListAdapterItem item = (PlaceFavoriteAutocompleteAdapter.PlaceFavoriteListAdapterItem) adapter.getItem(position);
                if(item.isHeader()){
                    return;
                }

                AutocompletePrediction autoPrediction = item.getAutocompletePrediction();
                // A prediction carries only a place id, so a PlaceDetailsTask is started for it.
                // Any unfinished earlier task is cancelled first, so only the latest tap's lookup
                // keeps running.
                if(autoPrediction != null) {
                    if (placeDetailsTask != null && !placeDetailsTask.isCancelled()) {
                        placeDetailsTask.cancel(true);
                    }
                    placeDetailsTask = new PlaceDetailsTask(autoPrediction.getPlaceId());
                    placeDetailsTask.execute(new HashMap[0]);
                    if (listener != null) {
                        listener.onAddressPredictionSelected(autoPrediction);
                    }
                } else {
                    // With no prediction, the row is a saved member location, and its type or name
                    // chooses the callback.
                    com.cyverio.raltafen.model.vtod.Address address = item.getMemberLocation().getAddress();
                    // location type 2 is an airport
                    if(item.getLocationType() == 2){
                        Airport selectedAirport = item.getMemberLocation().getAirport();
                        listener.onAirportSelected(selectedAirport);
                    } else if(address.getLocationName().contains(Utils.getString(R.string.as_directed))) {
                        BookingAddress selAddress = new BookingAddress();
                        selAddress.setLocationName(address.getLocationName());
                        selAddress.setUserLocationName(address.getLocationName());
                        selAddress.setSpecialInfo(item.getMemberLocation().getComment());
                        selAddress.setType("As Directed");
                        listener.onAddressSelected(selAddress, false);

                    } else {
                        BookingAddress selAddress = BookingAddress.fromRaltaFenAddress(address);
                        selAddress.setUserLocationName(address.getLocationName());
                        selAddress.setSpecialInfo(item.getMemberLocation().getComment());
                        selAddress.setType(address.getLocationTypeValue());
                        listener.onAddressSelected(selAddress, true);
                    }
                }
                // Reached for every non-header row, after its callback.
                dismiss();
            }
        };
    }
}

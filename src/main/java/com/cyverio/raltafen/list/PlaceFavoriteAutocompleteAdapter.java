/*
 * Builds the location-picker list by merging nearby airports, the signed-in user's saved
 * locations, other airports and the superclass's autocomplete predictions into one adapter.
 * search() clears the list and, depending on the setter-controlled flags and whether the query is
 * blank, posts each section's work to a Handler, so sections are appended in posting order. For a
 * non-blank query it also calls the superclass search, and predictions delivered to
 * onGeocodeFinished are appended after them. Each row is a PlaceFavoriteListAdapterItem: its
 * location type picks the icon glyph and right label in setIcons, rows with a prediction are drawn
 * by the superclass, and the rest are drawn from their MemberLocation.
 */
package com.cyverio.raltafen.list;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.compat.AutocompletePrediction;
import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.vtod.Address;
import com.cyverio.raltafen.model.vtod.Airport;
import com.cyverio.raltafen.model.vtod.MemberLocation;
import com.cyverio.raltafen.util.AddressUtil;
import com.raltafen.list.ListAdapterItem;
import com.raltafen.util.Utils;

import java.util.ArrayList;

public class PlaceFavoriteAutocompleteAdapter extends PlaceAutocompleteAdapter {

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds the
     * adapter. Runnables posted here run in posting order, which fixes the order of sections in
     * the list.
     */
    Handler uiThread = new Handler ();
    /**
     * Set from outside through setNearestAirports; when null, the nearby-airport section and its
     * separator are skipped.
     */
    ArrayList<Airport> nearestAirports;
    ArrayList<Airport> airports;

    private Boolean isDropoff = false;
    private Boolean isAirportRequired = false;
    private Boolean isNearby = false;
    /**
     * When false, addFavoriteLocations adds no rows but still notifies the list.
     */
    private boolean isFavoriteRequired = true;
    private Integer addressType = 0;
    private boolean isAroundTownRequired = true;
    public PlaceFavoriteAutocompleteAdapter(Context context, GoogleApiClient googleApiClient, LatLng orig) {
        super(context, googleApiClient, orig);
    }

    /**
     * Holds the last row passed through setIcons and is overwritten on every bind.
     */
    View dialogRow;

    @Override
    protected void populateView(int position, ListAdapterItem item, View view) {
        // Delegates using the adapter-wide addressType and isNearby values.
        populateView(position, item, view, addressType, isNearby);
    }

    /**
     * Sets the icon and right label first, then the text. Rows with a prediction are filled by the
     * superclass; any other row must be a PlaceFavoriteListAdapterItem whose MemberLocation
     * supplies the street line and the city/state line.
     */
    protected void populateView(int position, ListAdapterItem item, View view, Integer pickupLocationType, boolean showNearby){
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setSingleLine(false);
        TextView textView2 = (TextView) view.findViewById(R.id.subtext);

        PlaceListAdapterItem currentItem = (PlaceListAdapterItem) item;
        // The "nearby" label is shown when the item, the adapter flag or the caller asks for it;
        // setIcons still replaces it with the favorite label for type 1.
        if ((currentItem.getIsNearby()||currentItem.getIsNearby())||(isNearby)||(showNearby)) {
            setIcons(view, currentItem.getLocationType(), Utils.getString(R.string.nearby));
        }else{
            setIcons(view, currentItem.getLocationType(), "");
        }

        if(currentItem.getAutocompletePrediction()!=null) {

            super.populateView(position, item, view);

        }else{

            MemberLocation location = ((PlaceFavoriteListAdapterItem) item).getMemberLocation();
            textView.setText(AddressUtil.getDisplayStreetandNumberBasedOnCountry(location));
            textView2.setText(AddressUtil.getCityAndState(location));
        }


    }

    /**
     * Maps the location type to a glyph drawn in the app's icon font and sets the right label. For
     * a type outside 0–4 the glyph view keeps whatever text it already held.
     */
    private void setIcons(View view, Integer locationType, String rightLabel){

        TextView leftImg = (TextView) view.findViewById(R.id.addressIcon);
        TextView rightText = (TextView) view.findViewById(R.id.rightText);
        // This reads the label left from the previous bind, before the new label is set below, so
        // whether it shrinks to 10sp depends on the old text; nothing here restores a larger size.
        if(rightText.getText().length()>10){
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 10.00);
        }
        dialogRow = view;
        Utils.setToUseRaltaFenFont(leftImg);
        leftImg.setVisibility(View.VISIBLE);
        rightText.setText(rightLabel);
        rightText.setVisibility(View.VISIBLE);
        switch (locationType) {
            // Type 1 (saved locations) always shows the favorite label, replacing rightLabel, even
            // "nearby".
            case 1:{
                leftImg.setVisibility(View.VISIBLE);
                leftImg.setText("~");
                rightText.setText(R.string.favorite);
                break;
            }case 2:{

                leftImg.setVisibility(View.VISIBLE);
                leftImg.setText("b");

                break;
            }case 0:{

                leftImg.setVisibility(View.VISIBLE);
                leftImg.setText("\"");
                break;
            }case 3:{
                leftImg.setVisibility(View.VISIBLE);
                leftImg.setText("G");
                break;
            }case 4:{
                leftImg.setVisibility(View.VISIBLE);
                leftImg.setText("A");
                break;
            }
        }
    }

    @Override
    public void search(String searchQuery) {
        // With airports required, only the two airport sections are built, the query is ignored
        // and no autocomplete runs.
        if(isAirportRequired){
            clear();
            addNearAirports();
            addOtherAirports();
        }else if(searchQuery == null || searchQuery.trim().length() == 0) {
            clear();
            // The empty-titled type-2 separator is added at once, while the sections are posted,
            // so it sits above them.
            addObject(new PlaceFavoriteListAdapterItem(null, null, "", 2, true));
            addNearAirports();
            addFavoriteLocations();
            addOtherAirports();
        }else{
            clear();
            addObject(new PlaceFavoriteListAdapterItem(null, null, "", 2, true));
            addNearAirports(searchQuery);
            addFavoriteLocations(searchQuery);
            addOtherAirports(searchQuery);

            // Only a non-blank query reaches the superclass search; its predictions come back
            // through onGeocodeFinished.
            super.search(searchQuery);
        }
    }

    protected void addNearAirports(){
        addNearAirports(null);
    }
    /**
     * Posts work that turns each non-null airport into a MemberLocation with an Address built from
     * the airport's fields, keeps those matching name, and adds each as a type-2 row flagged
     * nearby. A trailing separator is added only when at least one airport matched.
     */
    protected void addNearAirports(final String name){
        this.uiThread.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ListAdapterItem> airportList = new ArrayList<>();

                if(nearestAirports != null) {
                    boolean okAppend = false;
                    for(Airport airport: nearestAirports){
                        if(airport == null)
                            continue;
                        airportList.add(new ListAdapterItem(airport, null));
                        MemberLocation location = new MemberLocation();
                        location.setAirport(airport);
                        Address address = new Address();
                        // Display name is the airport name, " - ", then its code, e.g. "Name -
                        // ABC".
                        address.setLocationName(airport.getAirportName() + " - " + airport.getAirportCode());
                        address.setLongitude(airport.getLongitude());
                        address.setLatitude(airport.getLatitude());
                        address.setCityName(airport.getCity());
                        address.setStateProv(airport.getState());
                        address.setCountryName(airport.getCountryCode());
                        address.setLocationType("Airport");
                        address.setPostalCode(airport.getZipCode());
                        location.setAddress(address);
                        boolean added = false;
                        // A null or empty name means no filtering; search sends blank queries down
                        // the no-argument overloads, which pass null.
                        if(name == null || name.isEmpty()){
                            added = true;
                        } else {
                            // Case-insensitive substring match on code, name or country code, so
                            // "abc" matches code "ABC".
                            if(    containsString(airport.getAirportCode(), name)
                                    || containsString(airport.getAirportName(), name)
                                    || containsString(airport.getCountryCode(), name)
                                    ){
                                added = true;
                            }
                        }
                        if(added) {
                            okAppend = true;
                            addObject(new PlaceFavoriteListAdapterItem(location,null, null, 2, true));
                        }
                    }
                    if(okAppend)
                        addObject(new PlaceFavoriteListAdapterItem(null,null,"", 2, true));
                }
                // Notifies even when nothing was added, so the cleared list still refreshes.
                notifyDataSetChanged();
            }
        });
    }

    protected void addOtherAirports(){
        addOtherAirports(null);
    }
    /**
     * Same as addNearAirports but reads airports, and both its rows and its separator use the
     * not-nearby flag.
     */
    protected void addOtherAirports(final String name){
        this.uiThread.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ListAdapterItem> airportList = new ArrayList<>();
                if(airports != null) {
                    boolean okAppend = false;
                    for(Airport airport: airports){
                        if(airport == null)
                            continue;
                        airportList.add(new ListAdapterItem(airport,null));
                        MemberLocation location = new MemberLocation();
                        location.setAirport(airport);
                        Address address = new Address();
                        address.setLocationName(airport.getAirportName() + " - " + airport.getAirportCode());
                        address.setLongitude(airport.getLongitude());
                        address.setLatitude(airport.getLatitude());
                        address.setCityName(airport.getCity());
                        address.setStateProv(airport.getState());
                        address.setCountryName(airport.getCountryCode());
                        // Port type 0 maps to "Address", 3 to "Port", and any other value to
                        // "Airport".
                        int portType = airport.getPortType();
                        switch (portType){
                            case 0:{
                                address.setLocationType("Address");
                                break;
                            }
                            case 3: {
                                address.setLocationType("Port");
                                break;
                            }
                            default:{
                                address.setLocationType("Airport");
                                break;
                            }
                        }

                        // Because this runs after the switch, the stored location type ends up as
                        // the port type's digits, e.g. "3".
                        address.setLocationType(airport.getPortType()+"");
                        address.setPostalCode(airport.getZipCode());
                        location.setAddress(address);
                        boolean added = false;
                        if(name == null || name.isEmpty()){
                            added = true;
                        } else {

                            if(    containsString(airport.getAirportCode(), name)
                                    || containsString(airport.getAirportName(), name)
                                    || containsString(airport.getCountryCode(), name)
                                    ){
                                added = true;
                            }
                        }
                        if(added) {
                            okAppend = true;
                            // The four-argument constructor leaves isNearby false, so these rows
                            // show no nearby label unless the adapter or caller requests it.
                            addObject(new PlaceFavoriteListAdapterItem(location, null, null, 2));
                        }
                    }
                    if(okAppend)
                        addObject(new PlaceFavoriteListAdapterItem(null,null,"", 2, false));
                }
                notifyDataSetChanged();
            }
        });
    }

    protected void addFavoriteLocations(){

        addFavoriteLocations(null);

    }
    /**
     * Reads the saved locations from LoginManager when the posted work runs, not when search is
     * called. When name is given, a location matches on its address line, city, location name,
     * first address line or comment, and each match becomes a type-1 row.
     */
    protected void addFavoriteLocations(final String name){
        this.uiThread.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<MemberLocation> locations = LoginManager.getInstance().getUserLocations();
                if (locations != null && isFavoriteRequired) {
                    boolean okAppend = false;
                    for (MemberLocation memberLocation : locations) {
                        PlaceFavoriteListAdapterItem item = new PlaceFavoriteListAdapterItem(memberLocation, null, null, 1);
                        boolean added = false;
                        if(name == null || name.isEmpty()){
                            added = true;
                        } else {
                            // Filtering calls getAddress() on each saved location, so every
                            // location needs an address whenever a name is given.
                            if(    containsString(memberLocation.getAddress().getAddressLine(), name)
                                    || containsString(memberLocation.getAddress().getCityName(), name)
                                    || containsString(memberLocation.getAddress().getLocationName(), name)
                                    || containsString(memberLocation.getAddress().getFirstAddressLine(), name)
                                    || containsString(memberLocation.getComment(), name)
                                    ){
                                added = true;
                            }
                        }
                        if(added){
                            okAppend = true;
                            addObject(item);
                        }
                    }
                    if(okAppend){
                        addObject(new PlaceFavoriteListAdapterItem(null,null,"", 1, false));
                    }
                }
                notifyDataSetChanged();
            }
        });


    }

    /**
     * Lower-cases and trims both sides before a substring test; a null field never matches, and
     * search must be non-null. Example: " Main St " against "main" compares "main st" with "main"
     * and returns true. A search that trims to empty matches any non-null field.
     */
    private boolean containsString(String field, String search) {
        if(field == null)
            return false;
        return field.toLowerCase().trim().contains(search.toLowerCase().trim());
    }


    /**
     * Adds each prediction as a type-0 row with no MemberLocation, straight into the list rather
     * than through the handler.
     */
    @Override
    public void onGeocodeFinished(ArrayList<AutocompletePrediction> results) {

        for(AutocompletePrediction ap : results){
            PlaceFavoriteListAdapterItem item = new PlaceFavoriteListAdapterItem(null, ap, null, 0);
            if((results.isEmpty())){
                continue;
            }
            addObject(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Row model: airport and favorite rows carry a MemberLocation, autocomplete rows carry a
     * prediction, and separators carry neither and only a header title. locationType chooses the
     * icon: 0 prediction, 1 favorite, 2 airport.
     */
    public class PlaceFavoriteListAdapterItem extends PlaceListAdapterItem {
        MemberLocation memberLocation;
        int locationType;
        boolean isNearby;
        /**
         * This overload leaves isNearby false.
         */
        public PlaceFavoriteListAdapterItem(MemberLocation memberLocation, AutocompletePrediction autocompletePrediction, String headerTitle, int type) {
            super(null, headerTitle);
            this.memberLocation = memberLocation;
            this.autocompletePrediction = autocompletePrediction;
            this.locationType = type;
        }
        public PlaceFavoriteListAdapterItem(MemberLocation memberLocation, AutocompletePrediction autocompletePrediction,
                                            String headerTitle, int type, boolean isNearby) {
            super(null, headerTitle);
            this.memberLocation = memberLocation;
            this.autocompletePrediction = autocompletePrediction;
            this.locationType = type;
            this.isNearby = isNearby;
        }
        public MemberLocation getMemberLocation() {
            return this.memberLocation;
        }

        @Override
        public int getLocationType() {
            return locationType;
        }

        @Override
        public boolean getIsNearby() {
            return isNearby;
        }
    }

    public void setDropoff(Boolean isDropoff) {
        this.isDropoff = isDropoff;
    }

    /**
     * Read only by search, so a change takes effect at the next search call.
     */
    public void setAirportRequired(Boolean isAirportRequired) {
        this.isAirportRequired = isAirportRequired;
    }

    /**
     * Read when the posted section work runs, so a list set after search but before the handler
     * runs is the one shown.
     */
    public void setNearestAirports(ArrayList<Airport> nearestAirports) { this.nearestAirports = nearestAirports; }

    public void setAirports(ArrayList<Airport> airports) { this.airports = airports; }

    /**
     * Applies to every row through the three-argument populateView, on top of each item's own
     * flag.
     */
    public void setNearby(Boolean isNearby) { this.isNearby = isNearby; }

    public void setFavoriteRequired(boolean isFavoriteRequired) { this.isFavoriteRequired = isFavoriteRequired; }

    public void setAroundTownRequired(boolean isAroundTownRequired) { this.isAroundTownRequired = isAroundTownRequired; }

    public void setAddressType(Integer addressType) { this.addressType = addressType; }
}

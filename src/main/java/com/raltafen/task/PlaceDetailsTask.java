/*
 * Fetches one place by its id and turns the JSON result into an android.location.Address. The id
 * is the only query entry. parseResponse posts exactly one PlaceDetailsEvent per call on EventBus.
 * That event carries an exception when the network call failed or the body could not be parsed.
 * Otherwise it carries the address, which is null for a non-2xx status or for an answer with no
 * result.
 */
package com.raltafen.task;

import android.location.Address;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;
import com.raltafen.R;
import com.raltafen.event.BaseEvent;
import com.raltafen.util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Looks up the address of a suggested place (GET details?place_id=ID) and posts a PlaceDetailsEvent
 * whose address is null when the place is unknown or the call failed.
 */
public class PlaceDetailsTask extends AsyncHttpTask {

    String placeId;

    public PlaceDetailsTask(String placeId) {
        this.placeId = placeId;
        setUrl(Utils.getString(R.string.server_url_places) + "details?");
    }

    @Override
    protected Response doInBackground(HashMap<String, String>... params) {
        HashMap<String, String> p = new HashMap<>();
        p.put("place_id", placeId);
        return super.doInBackground(p);
    }

    @Override
    protected void parseResponse(Response response) {
        if (response == null) {
            // No response means the request threw. The event carries an IOException with the
            // network error text, so its isSuccessful is false.
            EventBus.getDefault().post(new PlaceDetailsEvent(new IOException(Utils.getString(R.string.error_unexpected_network))));
            return;
        }
        Address address = null;
        // A non-2xx status is not treated as an error: subscribers see a successful event whose
        // address is null.
        if (response.isSuccessful()) {
            try {
                PlaceResult details = new Gson().fromJson(responseBody, PlaceResult.class);
                if (details != null && details.result != null)
                    address = details.result.toAddress();
            } catch (RuntimeException e) {
                EventBus.getDefault().post(new PlaceDetailsEvent(e));
                return;
            }
        }
        EventBus.getDefault().post(new PlaceDetailsEvent(address));
    }

    public static class PlaceDetailsEvent extends BaseEvent<Address> {

        public PlaceDetailsEvent(Address address) {
            super(address);
        }

        public PlaceDetailsEvent(Exception exception) {
            super(exception);
        }

        /**
         * Returns null for a failed event, because only its exception was set.
         */
        public Address getAddress() {
            return result;
        }
    }

    static class PlaceResult {
        Place result;
    }

    static class Place {
        String name;
        String street_number;
        String street_name;
        String city;
        String state_code;
        String postal_code;
        String country_code;
        String country_name;
        /**
         * Primitive doubles default to 0 when the JSON lacks them, so a missing coordinate reads
         * as 0.
         */
        double latitude;
        double longitude;

        Address toAddress() {
            Address address = new Address(Locale.getDefault());
            address.setFeatureName(name);
            address.setSubThoroughfare(street_number);
            address.setThoroughfare(street_name);
            address.setLocality(city);
            address.setAdminArea(state_code);
            address.setPostalCode(postal_code);
            address.setCountryCode(country_code);
            address.setCountryName(country_name);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            // Each part is optional; trim removes the trailing space when only the number is
            // present.
            String street = ((street_number != null ? street_number + " " : "") + (street_name != null ? street_name : "")).trim();
            String region = ((state_code != null ? state_code + " " : "") + (postal_code != null ? postal_code : "")).trim();
            // Example: number 12, street Main St, city Springfield, state IL and postal code 62701
            // give "12 Main St, Springfield, IL 62701".
            String line = street + (city != null ? ", " + city : "") + (!region.isEmpty() ? ", " + region : "");
            // When there is no street, the line starts with ", ". Stripping it turns ",
            // Springfield" into "Springfield", and a line with every part missing stays "".
            address.setAddressLine(0, line.startsWith(", ") ? line.substring(2) : line);
            return address;
        }
    }
}

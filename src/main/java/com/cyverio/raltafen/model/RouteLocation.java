/*
 * Holds one end of a segment as either an airport or a street address, and copies edits from a
 * booking route stop back into whichever of the two it holds.
 */
package com.cyverio.raltafen.model;

import com.cyverio.raltafen.model.bookingcontext.BookingAddress;
import com.cyverio.raltafen.model.bookingcontext.BookingFlight;
import com.cyverio.raltafen.model.bookingcontext.RouteStop;

/**
 * Represent a segment location which may be either an airport or a location
 *
 */
public class RouteLocation {
    Airport airport;
    Address address;

    public Airport getAirport() {
        return airport;
    }

    public void setAirport(Airport airport) {
        this.airport = airport;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * Copies a BookingAddress into the existing address, or otherwise treats the stop as a
     * BookingFlight and updates only the airport code; the matching field must already be
     * non-null, and a stop of any other type fails the cast with ClassCastException.
     */
    public void update(RouteStop routeStop){
        if(routeStop instanceof BookingAddress){
            BookingAddress bookingAddress = (BookingAddress)routeStop;
            address.setCountryCode(bookingAddress.getCountry());
            address.setCountrySubDivision(bookingAddress.getState());
            address.setLatitude(bookingAddress.getLatitude());
            address.setLongitude(bookingAddress.getLongitude());
            address.setStreetNumber(bookingAddress.getStreetNumber());
            address.setStreetName(bookingAddress.getAddress());
            address.setPostalCode(bookingAddress.getPostal());
            address.setMunicipality(bookingAddress.getCity());
            address.setComments(bookingAddress.getSpecialInfo());
        } else {
            BookingFlight bookingFlight = (BookingFlight)routeStop;
            airport.setLocationCode(bookingFlight.getAirportCode());
        }
    }
}

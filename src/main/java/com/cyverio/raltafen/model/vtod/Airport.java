/*
 * A read-only airport record: code, name, city, state, ZIP code, country code, country name,
 * coordinates and a port type number. It defines only getters, so its values are whatever the
 * object was given when it was read in, or the field defaults.
 */
package com.cyverio.raltafen.model.vtod;

public final class Airport {
    private String airportCode;
    private String airportName;
    private String city;
    private String state;
    private String zipCode;
    private String countryCode;
    private String country;
    /**
     * The coordinates are primitives, so each reads 0.0 when it is missing.
     */
    private double latitude;
    private double longitude;
    /**
     * A missing port type reads 0.
     */
    private int portType;

    public String getAirportCode() {
        return airportCode;
    }

    public String getAirportName() {
        return airportName;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountry() {
        return country;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getPortType() {
        return portType;
    }
}

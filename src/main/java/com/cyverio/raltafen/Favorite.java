/*
 * Holds one saved location: a display name and address text, structured address parts (street
 * number, city, postal code, state or province, country, building or room, location type) and
 * coordinates. The two-argument constructor sets only the name and address, and every other field
 * is filled through setters. The no-argument constructor leaves all fields at their defaults: null
 * strings and objects, and 0.0 coordinates.
 */
package com.cyverio.raltafen;

import com.cyverio.raltafen.model.vtod.CountryName;
import com.cyverio.raltafen.model.vtod.LocationType;
import com.cyverio.raltafen.model.vtod.StateProv;

public class Favorite {
    private String favoriteAddress;
    private String favoriteName;
    private String addressLine;
    private String locationName;
    private String bldgRoom;
    private String cityName;
    private CountryName countryName;
    private LocationType locationType;
    private String postalCode;
    private StateProv stateProv;
    private String streetNmbr;
    /**
     * Latitude and longitude stay 0.0 until set, so from these fields alone an unset position
     * looks the same as the point 0.0, 0.0.
     */
    private double latitude;
    private double longitude;


    /**
     * This constructor is the only place favoriteAddress and favoriteName are assigned, because
     * neither field has a setter.
     */
    public Favorite(String favoriteAddress, String favoriteName) {
        this.favoriteAddress = favoriteAddress;
        this.favoriteName = favoriteName;
    }

    /**
     * Leaves favoriteAddress and favoriteName null for the life of the object, since nothing else
     * assigns them.
     */
    public Favorite() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getFavoriteAddress() {
        return favoriteAddress;
    }

    public String getFavoriteName() {
        return favoriteName;
    }

    public void setAddressLine(String s) {
        addressLine = s;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getBldgRoom() {
        return bldgRoom;
    }

    public void setBldgRoom(String bldgRoom) {
        this.bldgRoom = bldgRoom;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public CountryName getCountryName() {
        return countryName;
    }

    public void setCountryName(CountryName countryName) {
        this.countryName = countryName;
    }

    public void setLocationType(LocationType locationType) {
        this.locationType = locationType;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public StateProv getStateProv() {
        return stateProv;
    }

    public void setStateProv(StateProv stateProv) {
        this.stateProv = stateProv;
    }

    public String getStreetNmbr() {
        return streetNmbr;
    }

    public void setStreetNmbr(String streetNmbr) {
        this.streetNmbr = streetNmbr;
    }
}

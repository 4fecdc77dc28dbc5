/*
 * Serializable bean holding ids, a pickup time string, an int direction, an airport string, driver
 * photo and first name, a confirmation number and float coordinates. Each field is a primitive or
 * a String, so default Java serialization can write instances without custom hooks. Every accessor
 * is a plain read or write of one field.
 */
package com.cyverio.raltafen.model.vtod;

import java.io.Serializable;

public class TripRating implements Serializable {

    /**
     * Fields are package-private, so classes in the same package can read and write them without
     * going through the accessors.
     */
    int appDriverRatingsId;

    String pickupDateTime;

    int direction;

    String airportID;

    String driverPhoto;

    String driverFirstName;

    String confirmationNumber;

    int tripID;

    /**
     * Coordinates are floats with about seven significant digits: for a longitude between 64 and
     * 128 degrees in magnitude, neighbouring float values lie 2^-17, roughly 0.0000076 degrees,
     * apart.
     */
    float pickupLat;

    float pickupLon;

    float dropOffLat;

    float dropOffLon;

    public int getAppDriverRatingsId() {
        return appDriverRatingsId;
    }

    public void setAppDriverRatingsId(int appDriverRatingsId) {
        this.appDriverRatingsId = appDriverRatingsId;
    }

    public String getPickupDateTime() {
        return pickupDateTime;
    }

    public void setPickupDateTime(String pickupDateTime) {
        this.pickupDateTime = pickupDateTime;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getAirportID() {
        return airportID;
    }

    public void setAirportID(String airportID) {
        this.airportID = airportID;
    }

    public String getDriverPhoto() {
        return driverPhoto;
    }

    public void setDriverPhoto(String driverPhoto) {
        this.driverPhoto = driverPhoto;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public int getTripID() {
        return tripID;
    }

    public void setTripID(int tripID) {
        this.tripID = tripID;
    }

    public float getPickupLat() {
        return pickupLat;
    }

    public void setPickupLat(float pickupLat) {
        this.pickupLat = pickupLat;
    }

    public float getPickupLon() {
        return pickupLon;
    }

    public void setPickupLon(float pickupLon) {
        this.pickupLon = pickupLon;
    }

    public float getDropOffLat() {
        return dropOffLat;
    }

    public void setDropOffLat(float dropOffLat) {
        this.dropOffLat = dropOffLat;
    }

    public float getDropOffLon() {
        return dropOffLon;
    }

    public void setDropOffLon(float dropOffLon) {
        this.dropOffLon = dropOffLon;
    }

    public void setDriverFirstName(String driverFirstName) {
        this.driverFirstName = driverFirstName;
    }

    public String getDriverFirstName()  {
        return driverFirstName;
    }
}

/*
 * Holds live trip details: pickup and dropoff coordinates, progress flags, driver and vehicle
 * data, ETA strings and minute counts. The fields are package-private with no initializers, and
 * Gson can fill them directly. Most accessors only read; the ETA strings and minute counts also
 * have setters, and the minute setters return the value they store. getVehicleDescription
 * assembles a display string from the vehicle fields and capitalizes the stored color as it goes.
 */
package com.cyverio.raltafen.model.vtod;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TripMetadata {

    double pickupLat;

    double pickupLon;

    double dropoffLat;

    double dropoffLon;

    // Trip in progress status
    boolean completed;

    boolean boarded;

    ArrayList<CustomerLocation> customerLocations;

    String driverFirstName;

    String driverLastName;

    String driverMobilePhone;

    String licenseNumber;

    /**
     * Annotations pin these keys to the field names themselves, so a Gson naming policy cannot
     * rename them.
     */
    @SerializedName("isContactDriverAllowed")
    boolean isContactDriverAllowed;

    @SerializedName("isDriverPhoneDisplayed")
    boolean isDriverPhoneDisplayed;

    long vehicleID;

    String vehicleType;

    String vehicleMake;

    String vehicleModel;

    String vehicleColor;

    /**
     * Times are kept as the strings received; nothing in this class parses or checks their format.
     */
    String estPickupTime;

    String etaAtDestination;

    String etaPickupTime;

    String etaDropOffTime;

    int pickupMinutes;

    int dropoffMinutes;

    int routeOrder;

    @SerializedName("DriverPhotoImageURL")
    String driverPhotoImageUrl;

    public double getPickupLat() {
        return pickupLat;
    }

    public double getPickupLon() {
        return pickupLon;
    }

    public double getDropoffLat() {
        return dropoffLat;
    }

    public double getDropoffLon() {
        return dropoffLon;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isBoarded() { return boarded; }

    public ArrayList<CustomerLocation> getCustomerLocations() {
        return customerLocations;
    }

    public String getDriverFirstName() {
        return driverFirstName;
    }

    public String getDriverLastName() {
        return driverLastName;
    }

    public String getDriverMobilePhone() {
        return driverMobilePhone;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public boolean isContactDriverAllowed() {
        return isContactDriverAllowed;
    }

    public boolean isDriverPhoneDisplayed() {
        return isDriverPhoneDisplayed;
    }

    public long getVehicleId() {
        return vehicleID;
    }

    public String getEstPickupTime() {
        return estPickupTime;
    }

    public String getEtaAtDestination() {
        return etaAtDestination;
    }

    public String getDriverPhotoImageUrl() {
        return driverPhotoImageUrl;
    }

    public String getEtaPickupTime() {
        return etaPickupTime;
    }

    public String getEtaDropOffTime() {
        return etaDropOffTime;
    }

    public void setEtaPickupTime(String etaPickupTime) {
        this.etaPickupTime = etaPickupTime;
    }

    public void setEtaDropOffTime(String etaDropOffTime) {
        this.etaDropOffTime = etaDropOffTime;
    }

    public int getPickupMinutes() {
        return pickupMinutes;
    }

    public int getDropoffMinutes() {
        return dropoffMinutes;
    }

    /**
     * Returns the stored value so the call can sit inside an expression; for example, total =
     * setPickupMinutes(5) + 2 yields 7.
     */
    public int setPickupMinutes(int val) {
        pickupMinutes = val;
        return pickupMinutes;
    }

    /**
     * Same contract as setPickupMinutes, applied to dropoffMinutes under this spelling of the
     * name.
     */
    public int settDropoffMinutes(int val) {
        dropoffMinutes = val;
        return dropoffMinutes;
    }

    public int getRouteOrder() {
        return routeOrder;
    }

    /**
     * Joins color, make, and then model, or type when model is null, with a space after color and
     * make. A color longer than one character has its first letter uppercased and written back to
     * vehicleColor, so later calls see the capitalized form; a one-letter color stays as is. For
     * example, red, Mk, a null model and type Van give "Red Mk Van". With model and type both null
     * the result is "Red Mk " with a trailing space, and all-null fields give an empty string.
     */
    public String getVehicleDescription() {
        StringBuilder vehicleDescription = new StringBuilder();
        if (vehicleColor != null) {
            if (vehicleColor.length() > 1) {
                vehicleColor = vehicleColor.substring(0, 1).toUpperCase() + vehicleColor.substring(1);
            }
            vehicleDescription.append(vehicleColor).append(" ");
        }
        if (vehicleMake != null) {
            vehicleDescription.append(vehicleMake).append(" ");
        }
        if (vehicleModel != null) {
            vehicleDescription.append(vehicleModel);
        } else if (vehicleType != null) {
            vehicleDescription.append(vehicleType);
        }
        return vehicleDescription.toString();
    }
}

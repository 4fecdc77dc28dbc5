/*
 * Carries a vehicle list together with a vehicle count and a nearest-vehicle arrival time, all set
 * and read through plain accessors.
 */
package com.cyverio.raltafen.model.vtod;

import java.util.ArrayList;

public final class Vehicles {

    /**
     * Elements are untyped Objects, so callers must cast them.
     */
    private ArrayList<Object> vehicle;
    /**
     * Kept as text, not a number.
     */
    private String numberOfVehicles;
    private String nearestVehicleEta;

    public ArrayList<Object> getVehicle() {
        return vehicle;
    }

    public void setVehicle(ArrayList<Object> vehicle) {
        this.vehicle = vehicle;
    }

    public String getNumberOfVehicles() {
        return numberOfVehicles;
    }

    public void setNumberOfVehicles(String numberOfVehicles) {
        this.numberOfVehicles = numberOfVehicles;
    }

    public String getNearestVehicleEta() {
        return nearestVehicleEta;
    }

    public void setNearestVehicleEta(String nearestVehicleEta) {
        this.nearestVehicleEta = nearestVehicleEta;
    }

}

/*
 * Pairs a service type value with its own disability-vehicle flag. This flag is separate from
 * Service's disabilityVehicleInd, and setting one does not change the other. With the no-argument
 * constructor, value is null and the flag is false.
 */
package com.cyverio.raltafen.model.vtod;

public final class ServiceType {
    private String value;
    private boolean disabilityVehicleInd;

    public ServiceType() {
    }

    public ServiceType(String value, boolean disabilityVehicleInd) {
        this.value = value;
        this.disabilityVehicleInd = disabilityVehicleInd;
    }

    public boolean isDisabilityVehicleInd() {
        return this.disabilityVehicleInd;
    }

    public void setDisabilityVehicleInd(boolean disabilityVehicleInd){
        this.disabilityVehicleInd = disabilityVehicleInd;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

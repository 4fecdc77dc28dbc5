/*
 * Carries one location code, set at construction and read through getLocationCode.
 */
package com.cyverio.raltafen.model.vtod;

public final class ArrivalDeparture {
    private String locationCode;

    public ArrivalDeparture(String locationCode) {
        this.locationCode = locationCode;
    }

    public String getLocationCode() {
        return locationCode;
    }
}

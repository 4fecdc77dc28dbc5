/*
 * Wraps an array of PickupDropoffStop. The array is stored and returned as the same object and
 * stays null until set.
 */
package com.cyverio.raltafen.model.vtod;

public final class Stops {
    private PickupDropoffStop[] stops;

    public Stops() {
    }

    public Stops(PickupDropoffStop[] stops) {
        this.stops = stops;
    }

    public PickupDropoffStop[] getStops() {
        return stops;
    }

    public void setStops(PickupDropoffStop[] stops) {
        this.stops = stops;
    }
}

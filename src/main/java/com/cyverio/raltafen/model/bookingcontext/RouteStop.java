/*
 * A stop on a leg's route. Subclasses supply display text, convert the stop into a request stop in
 * a pickup or dropoff role, and make independent copies for building return legs.
 */
package com.cyverio.raltafen.model.bookingcontext;

import com.cyverio.raltafen.model.vtod.PickupDropoffStop;

public abstract class RouteStop {

    public abstract String getUserLocationName();


    public abstract String getAddressLine();

    //returns the location name, if any, for this stop
    public abstract String getLocationName();

    /**
     * isPickup is true when the stop is used as a pickup and false when used as a dropoff.
     */
    public abstract PickupDropoffStop toPickupDropoffStop(boolean isPickup);
    public abstract RouteStop makeCopyForRoundTrip();

    public abstract boolean isFlight();
}

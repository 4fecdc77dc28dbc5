/*
 * Groups a segment's pickup itinerary, created non-null, with an optional flight; a null flight
 * makes Segment.toServiceLeg build a point-to-point leg.
 */
package com.cyverio.raltafen.model;

/**
 * Representation of travel schedule information (pickup itinerary)
 *
 */
public class TravelSchedule {
    PickupItinerary pickupItinerary = new PickupItinerary();
    Flight flight;


    public PickupItinerary getPickupItinerary() {
        return pickupItinerary;
    }

    public void setPickupItinerary(PickupItinerary pickupItinerary) {
        this.pickupItinerary = pickupItinerary;
    }

    public Flight getFlight() {
        return flight;
    }

    public void setFlight(Flight flight) {
        this.flight = flight;
    }
}

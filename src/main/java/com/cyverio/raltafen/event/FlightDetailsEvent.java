/*
 * Carries the flight groups found for one leg, and the boolean becomes the second-leg flag of
 * LegSpecificEvent.
 */
package com.cyverio.raltafen.event;

import com.cyverio.raltafen.model.bookingcontext.FlightGroup;

import java.util.ArrayList;

public class FlightDetailsEvent extends LegSpecificEvent<ArrayList<FlightGroup>> {

    public FlightDetailsEvent(ArrayList<FlightGroup> result, boolean lastLeg) {
        super(result, lastLeg);
    }

}

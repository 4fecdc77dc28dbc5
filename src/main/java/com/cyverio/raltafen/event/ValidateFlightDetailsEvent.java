/*
 * Carries the flight-details validation result for one leg, and the boolean is stored as the
 * event's second-leg flag.
 */
package com.cyverio.raltafen.event;

import com.cyverio.raltafen.task.ValidateFlightDetailsTask;

public class ValidateFlightDetailsEvent extends LegSpecificEvent<ValidateFlightDetailsTask.FlightDetailsValidation> {

    public ValidateFlightDetailsEvent(ValidateFlightDetailsTask.FlightDetailsValidation result, boolean lastLeg) {
        super(result, lastLeg);
    }
}

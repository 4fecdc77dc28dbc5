/*
 * A reservation holding one passenger, one service and a rate qualifier array, all set through
 * setters and none readable here.
 */
package com.cyverio.raltafen.model.vtod;

public final class GroundReservation {
    private Passenger passenger;
    private Service service;
    private RateQualifier[] rateQualifiers;

    /**
     * Wraps the given Person in a new Passenger, so each call replaces the previous passenger.
     */
    public void setPassenger(Person person) {
        this.passenger = new Passenger(person);
    }

    public void setService(Service service) {
        this.service = service;
    }

    public void setRateQualifiers(RateQualifier[] rateQualifiers) {
        this.rateQualifiers = rateQualifiers;
    }
}

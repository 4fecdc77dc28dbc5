/*
 * Wraps the primary Person of a booking, set by constructor or setter.
 */
package com.cyverio.raltafen.model.vtod;

@SuppressWarnings("ALL")
public final class Passenger {

    public Passenger() {
    }

    public Passenger(Person passenger) {
        primary = passenger;
    }

    private Person primary;

    public Person getPrimary() {
        return primary;
    }

    public void setPrimary(Person primary) {
        this.primary = primary;
    }
}

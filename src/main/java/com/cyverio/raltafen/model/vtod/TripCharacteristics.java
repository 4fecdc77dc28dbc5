/*
 * Wraps a single charter duration in minutes, set through the one-argument constructor or the
 * setter; the no-argument constructor leaves it at 0.
 */
package com.cyverio.raltafen.model.vtod;

public final class TripCharacteristics {

    private int charterMinutes;

    public TripCharacteristics() {
    }

    public TripCharacteristics(final int charterMinutes) {
        this.charterMinutes = charterMinutes;
    }

    public int getCharterMinutes() {
        return charterMinutes;
    }

    public void setCharterMinutes(int charterMinutes) {
        this.charterMinutes = charterMinutes;
    }

}

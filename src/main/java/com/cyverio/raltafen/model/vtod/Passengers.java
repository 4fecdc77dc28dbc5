/*
 * Holds a passenger count set at construction, with no getter.
 */
package com.cyverio.raltafen.model.vtod;

public final class Passengers {
    private int quantity;

    public Passengers(int quantity) {
        this.quantity = quantity;
    }
}

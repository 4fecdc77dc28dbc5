package com.cyverio.raltafen.model.vtod;

/**
 * Holds one Circle, which has a setter and no getter.
 */
public final class Zone {
    private Circle circle;

    public void setCircle(Circle circle) {
        this.circle = circle;
    }
}

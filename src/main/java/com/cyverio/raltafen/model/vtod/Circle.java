/*
 * Holds an integer radius that can be set but not read.
 */
package com.cyverio.raltafen.model.vtod;

public final class Circle {
    private int radius;

    public void setRadius(int radius) {
        this.radius = radius;
    }
}

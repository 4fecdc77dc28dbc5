/*
 * Wraps one location type string, set at construction and read back.
 */
package com.cyverio.raltafen.model.vtod;

public final class LocationType {
    private String value;

    public LocationType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

package com.cyverio.raltafen.model.vtod;

/**
 * Holds a vehicle type code string that can only be read through its getter.
 */
public final class VehicleType {
    private String code;

    public String getCode() {
        return code;
    }
}

/*
 * A code and value pair set at construction; only the value has a getter.
 */
package com.cyverio.raltafen.model.vtod;

public final class ChargePurpose {
    private String code;
    private String value;

    public ChargePurpose(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

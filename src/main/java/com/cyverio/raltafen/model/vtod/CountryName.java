/*
 * Wraps one country code, set at construction and read back unchanged.
 */
package com.cyverio.raltafen.model.vtod;

public final class CountryName {
    private String code;

    public CountryName(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

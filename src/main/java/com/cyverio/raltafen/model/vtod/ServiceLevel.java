package com.cyverio.raltafen.model.vtod;

/**
 * A read-only holder of a service level's code and its source name.
 */
public final class ServiceLevel {
    private String code;
    private String sourceName;

    public String getCode() {
        return code;
    }

    public String getSourceName() {
        return sourceName;
    }
}

package com.cyverio.raltafen.model.vtod;

/**
 * Wraps a single state code that is set through the constructor and read back.
 */
public final class StateProv {
    private String stateCode;

    public StateProv(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getStateCode() {
        return stateCode;
    }
}

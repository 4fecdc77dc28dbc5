package com.cyverio.raltafen.model.vtod;

/**
 * Pairs a charge purpose with an array of calculations; both are read-only, and the getter returns
 * the stored array itself.
 */
public final class ServiceCharges {
    private ChargePurpose chargePurpose;
    private Calculation[] calculations;

    public ChargePurpose getChargePurpose() {
        return chargePurpose;
    }

    public Calculation[] getCalculations() {
        return calculations;
    }
}

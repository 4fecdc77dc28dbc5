/*
 * Carries four charge figures as float values, each paired with its own boolean flag that records
 * whether that figure was supplied. Every getter and setter reads or writes one field only.
 * Setting an amount therefore leaves its flag untouched, and callers must set both when the amount
 * should count as present.
 */
package com.cyverio.raltafen.model.vtod;

public final class TotalCharge {

    /**
     * Floats start at 0.0f, so reading 0 cannot by itself tell an absent amount from a real zero;
     * the matching Specified flag separates the two cases.
     */
    private float estimatedTotalAmount;

    private boolean estimatedTotalAmountSpecified;

    private float maxEstimatedRate;

    private boolean maxEstimatedRateSpecified;

    /**
     * Nothing checks that minEstimatedRate stays at or below maxEstimatedRate, and either may be
     * set in any order.
     */
    private float minEstimatedRate;

    private boolean minEstimatedRateSpecified;

    private float rateTotalAmount;

    private boolean rateTotalAmountSpecified;

    public float getEstimatedTotalAmount() {
        return this.estimatedTotalAmount;
    }

    /**
     * Assigns the amount alone; call setEstimatedTotalAmountSpecified(true) as well, since nothing
     * here links the two.
     */
    public void setEstimatedTotalAmount(float estimatedTotalAmount) {
        this.estimatedTotalAmount = estimatedTotalAmount;
    }

    public boolean isEstimatedTotalAmountSpecified() {
        return this.estimatedTotalAmountSpecified;
    }

    public void setEstimatedTotalAmountSpecified(boolean estimatedTotalAmountSpecified) {
        this.estimatedTotalAmountSpecified = estimatedTotalAmountSpecified;
    }

    public float getMaxEstimatedRate() {
        return this.maxEstimatedRate;
    }

    public void setMaxEstimatedRate(float maxEstimatedRate) {
        this.maxEstimatedRate = maxEstimatedRate;
    }

    public boolean isMaxEstimatedRateSpecified() {
        return this.maxEstimatedRateSpecified;
    }

    public void setMaxEstimatedRateSpecified(boolean maxEstimatedRateSpecified) {
        this.maxEstimatedRateSpecified = maxEstimatedRateSpecified;
    }

    public float getMinEstimatedRate() {
        return this.minEstimatedRate;
    }

    public void setMinEstimatedRate(float minEstimatedRate) {
        this.minEstimatedRate = minEstimatedRate;
    }

    public boolean isMinEstimatedRateSpecified() {
        return this.minEstimatedRateSpecified;
    }

    public void setMinEstimatedRateSpecified(boolean minEstimatedRateSpecified) {
        this.minEstimatedRateSpecified = minEstimatedRateSpecified;
    }

    public float getRateTotalAmount() {
        return this.rateTotalAmount;
    }

    public void setRateTotalAmount(float rateTotalAmount) {
        this.rateTotalAmount = rateTotalAmount;
    }

    public boolean isRateTotalAmountSpecified() {
        return this.rateTotalAmountSpecified;
    }

    public void setRateTotalAmountSpecified(boolean rateTotalAmountSpecified) {
        this.rateTotalAmountSpecified = rateTotalAmountSpecified;
    }
}

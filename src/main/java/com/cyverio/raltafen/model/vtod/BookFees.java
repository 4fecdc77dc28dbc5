/*
 * Holds one fee line for a booking: fee type id, fee id, amount as a float and the segment it
 * applies to, with plain accessors.
 */
package com.cyverio.raltafen.model.vtod;

public final class BookFees {
    private int feeTypeId;
    private int feeId;
    private float feeAmount;
    private int segment;

    public int getFeeTypeId() {
        return feeTypeId;
    }

    public int getFeeId() {
        return feeId;
    }

    public float getFeeAmount() {
        return feeAmount;
    }

    public int getSegment() {
        return segment;
    }

    public void setFeeTypeId(int feeTypeId) {
        this.feeTypeId = feeTypeId;
    }

    public void setFeeId(int feeId) {
        this.feeId = feeId;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }

    public void setFeeAmount(float feeAmount) {
        this.feeAmount = feeAmount;
    }
}

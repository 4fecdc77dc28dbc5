/*
 * Describes one fee, with its calculations, charge purpose, description and integer category, type
 * and id. The charge purpose can be passed as an object or built from a code and name.
 */
package com.cyverio.raltafen.model.vtod;

@SuppressWarnings("ALL")
public final class Fees {
    /**
     * Array of calculations; null until set, and the setter stores the caller's array reference.
     */
    private Calculation[] calculations;

    private ChargePurpose chargePurpose;

    private String description;

    /**
     * Primitive ints default to 0 when never set or absent from input, so 0 cannot be told apart
     * from missing.
     */
    private int feeCategory;

    private int feeTypeId;

    private int feeId;

    public Calculation[] getCalculations() {
        return calculations;
    }

    public void setCalculations(Calculation[] calculations) {
        this.calculations = calculations;
    }

    public ChargePurpose getChargePurpose() {
        return chargePurpose;
    }

    public void setChargePurpose(ChargePurpose chargePurpose) {
        this.chargePurpose = chargePurpose;
    }

    /**
     * Convenience overload that builds a new ChargePurpose from a code and name, replacing any
     * existing one.
     */
    public void setChargePurpose(String purposeCode, String purposeName){ chargePurpose = new ChargePurpose(purposeCode, purposeName); }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFeeCategory() {
        return feeCategory;
    }

    public void setFeeCategory(int feeCategory) {
        this.feeCategory = feeCategory;
    }

    public int getFeeTypeId() {
        return feeTypeId;
    }

    public void setFeeTypeId(int feeTypeId) {
        this.feeTypeId = feeTypeId;
    }

    public int getFeeId() {
        return feeId;
    }

    public void setFeeId(int id) {
        this.feeId = id;
    }
}

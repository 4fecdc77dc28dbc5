/*
 * Holds advance-booking rules as a time unit name, an integer multiplier and a required indicator.
 * The multiplier and the indicator each have a separate Specified flag that their own setters
 * never touch, so the flag has to be set alongside the value to mark it as present.
 */
package com.cyverio.raltafen.model.vtod;

public final class AdvanceBooking {
    private String offsetTimeUnit;
    /**
     * Defaults to 0, which can be told apart from an absent value only through
     * offsetUnitMultiplierSpecified.
     */
    private int offsetUnitMultiplier;
    private boolean offsetUnitMultiplierSpecified;
    private boolean requiredInd;
    private boolean requiredIndSpecified;

    public String getOffsetTimeUnit() {
        return offsetTimeUnit;
    }

    public void setOffsetTimeUnit(String offsetTimeUnit) {
        this.offsetTimeUnit = offsetTimeUnit;
    }

    public int getOffsetUnitMultiplier() {
        return offsetUnitMultiplier;
    }

    public void setOffsetUnitMultiplier(int offsetUnitMultiplier) {
        this.offsetUnitMultiplier = offsetUnitMultiplier;
    }

    public boolean isOffsetUnitMultiplierSpecified() {
        return offsetUnitMultiplierSpecified;
    }

    public void setOffsetUnitMultiplierSpecified(boolean offsetUnitMultiplierSpecified) {
        this.offsetUnitMultiplierSpecified = offsetUnitMultiplierSpecified;
    }

    public boolean isRequiredInd() {
        return requiredInd;
    }

    public void setRequiredInd(boolean requiredInd) {
        this.requiredInd = requiredInd;
    }

    public boolean isRequiredIndSpecified() {
        return requiredIndSpecified;
    }

    public void setRequiredIndSpecified(boolean requiredIndSpecified) {
        this.requiredIndSpecified = requiredIndSpecified;
    }

}

/*
 * Holds advance-booking restriction data: an AdvanceBooking object plus a flag and a companion
 * Specified flag. The two flags are independent, since setting advancedBookingInd does not set
 * advancedBookingIndSpecified, so callers set both. Both booleans start false and advanceBooking
 * starts null.
 */
package com.cyverio.raltafen.model.vtod;

public final class Restrictions {
    private AdvanceBooking advanceBooking;
    private boolean advancedBookingInd;
    private boolean advancedBookingIndSpecified;

    public Restrictions() {
    }

    public AdvanceBooking getAdvanceBooking() {
        return this.advanceBooking;
    }

    public void setAdvanceBooking(AdvanceBooking advandedBooking) {
        this.advanceBooking = advandedBooking;
    }

    public boolean isAdvancedBookingInd() {
        return this.advancedBookingInd;
    }

    public void setAdvancedBookingInd(boolean advandedBookingInd) {
        this.advancedBookingInd = advandedBookingInd;
    }

    public boolean isAdvancedBookingIndSpecified() {
        return this.advancedBookingIndSpecified;
    }

    public void setAdvancedBookingIndSpecified(boolean advancedBookingIndSpecified) {
        this.advancedBookingIndSpecified = advancedBookingIndSpecified;
    }
}

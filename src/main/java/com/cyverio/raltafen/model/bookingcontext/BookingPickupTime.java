/*
 * Describes a pickup window with a start and an optional end, plus ASAP and AOR flags and an ASAP
 * status string. The status is checked against two known values to decide whether an ASAP request
 * was approved or denied. toString renders the window for display and collapses it to one time
 * when there is no distinct end.
 */
package com.cyverio.raltafen.model.bookingcontext;

import com.raltafen.util.Utils;

import org.joda.time.LocalDateTime;

public class BookingPickupTime {
    private LocalDateTime startTime;
    private LocalDateTime endTime;
    private boolean isAsap;
    private boolean isAOR;
    /**
     * Starts as Unknown, which counts as neither approved nor denied. Any other value except
     * PickupDenied, null included, counts as approved.
     */
    private String asapStatus = "Unknown";
    private boolean displayEndTime = true;

    /**
     * Leaves the AOR flag false and the ASAP status at Unknown.
     */
    public BookingPickupTime(LocalDateTime start, LocalDateTime end, boolean isAsap, boolean displayEndTime) {
        this.startTime = start;
        this.endTime = end;
        this.isAsap = isAsap;
        this.displayEndTime = displayEndTime;
    }

    public LocalDateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(LocalDateTime startTime) {
        this.startTime = startTime;
    }

    public LocalDateTime getEndTime() {
        return endTime;
    }

    public void setEndTime(LocalDateTime endTime) {
        this.endTime = endTime;
    }

    public boolean isAsap() {
        return isAsap;
    }

    public void setIsAsap(boolean asap) {
        isAsap = asap;
    }

    public boolean isAOR() {
        return isAOR;
    }

    public void setIsAOR(boolean AOR) {
        isAOR = AOR;
    }

    public boolean isAsapApproved() {
        return !"Unknown".equals(asapStatus) && !"PickupDenied".equals(asapStatus);
    }

    public boolean isAsapDenied() {
        return "PickupDenied".equals(asapStatus);
    }

    public String getAsapStatus() {
        return asapStatus;
    }

    public void setAsapStatus(String status) {
        asapStatus = status;
    }

    public boolean isDisplayEndTime(){
        return displayEndTime;
    }

    @Override
    public String toString()
    {
        // With no end, or an end equal to the start, only the start is shown in date-at-time form.
        // Otherwise the end time is appended after " - " in time-only form, but only when
        // displayEndTime is true.
        if(endTime == null || endTime.equals(startTime))
            return Utils.Date.dateToString(startTime, Utils.DATE_FORMAT_DATE_AT_TIME_SHORT_YEAR);
        else{
            String end_time_str = "";
            end_time_str = displayEndTime ? (" - " + ((endTime != null) ? Utils.Date.dateToString(endTime, Utils.DATE_FORMAT_TIME_ONLY) : "")) : "";

            return Utils.Date.dateToString(startTime, Utils.DATE_FORMAT_DATE_AT_TIME_SHORT_YEAR) + end_time_str;
        }
    }
}

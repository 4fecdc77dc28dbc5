/*
 * Reports the status string of an ASAP request for one leg, along with its reference id, approved
 * pickup time and AOR flag. When the lookup fails, it wraps the exception instead.
 */
package com.cyverio.raltafen.event;

import org.joda.time.LocalDateTime;

public class GetAsapStatusEvent extends LegSpecificEvent<String> {

    String asapRefId;
    LocalDateTime approvedPickupTime;
    boolean isAOR;

    public GetAsapStatusEvent(String asapRefId, String status, LocalDateTime approvedPickupTime, boolean aor, boolean isSecondLeg) {
        super(status, isSecondLeg);

        this.asapRefId = asapRefId;
        this.approvedPickupTime = approvedPickupTime;
        this.isAOR = aor;
    }

    public GetAsapStatusEvent(Exception ex) {

        super(ex);
    }

    /**
     * The status is the generic result held by the base event.
     */
    public String getStatus() {

        return this.result;
    }

    public String getAsapRefId() {
        return asapRefId;
    }

    public LocalDateTime getApprovedPickupTime() {
        return approvedPickupTime;
    }

    public boolean isAOR() {
        return isAOR;
    }

}

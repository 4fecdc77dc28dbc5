/*
 * Holds the original issue place of a misc charge order, set by constructor or setter.
 */
package com.cyverio.raltafen.model.vtod;

public final class MiscChargeOrder {
    private String originalIssuePlace;

    public MiscChargeOrder() {
    }

    public MiscChargeOrder(String orgIssuePlace) {
        originalIssuePlace = orgIssuePlace;
    }

    public String getOriginalIssuePlace() {
        return originalIssuePlace;
    }

    public void setOriginalIssuePlace(String originalIssuePlace) {
        this.originalIssuePlace = originalIssuePlace;
    }
}

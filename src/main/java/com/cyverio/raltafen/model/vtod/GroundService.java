/*
 * Groups one ground transport offer: its fees, rate qualifier, reference, restrictions, service,
 * per-service charges and total charge. Each part is a plain field with a getter and setter. The
 * lists and objects are stored by reference and are null until set.
 */
package com.cyverio.raltafen.model.vtod;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public final class GroundService {
    /**
     * Fees for this service; null, not empty, when never set.
     */
    private ArrayList<Fees> fees;

    private RateQualifier rateQualifier;

    private Reference reference;

    private Restrictions restrictions;

    private Service service;

    /**
     * Per-service charges, kept separately from fees and from the total.
     */
    private ArrayList<ServiceCharges> serviceCharges;

    /**
     * Total charge object; nothing here derives it from fees or serviceCharges, so the setters
     * must keep it consistent.
     */
    private TotalCharge totalCharge;

    public ArrayList<Fees> getFees() {
        return fees;
    }

    public void setFees(ArrayList<Fees> fees) {
        this.fees = fees;
    }

    public RateQualifier getRateQualifier() {
        return rateQualifier;
    }

    public void setRateQualifier(RateQualifier rateQualifier) {
        this.rateQualifier = rateQualifier;
    }

    public Reference getReference() {
        return reference;
    }

    public void setReference(Reference reference) {
        this.reference = reference;
    }

    public Restrictions getRestrictions() {
        return restrictions;
    }

    public void setRestrictions(Restrictions restrictions) {
        this.restrictions = restrictions;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public ArrayList<ServiceCharges> getServiceCharges() {
        return serviceCharges;
    }

    public void setServiceCharges(ArrayList<ServiceCharges> serviceCharges) {
        this.serviceCharges = serviceCharges;
    }

    public TotalCharge getTotalCharge() {
        return totalCharge;
    }

    public void setTotalCharge(TotalCharge totalCharge) {
        this.totalCharge = totalCharge;
    }
}

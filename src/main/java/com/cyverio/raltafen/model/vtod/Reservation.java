/*
 * Groups the parts of one reservation: confirmation or cancel confirmation, passenger, service,
 * unique ids, verification, extensions and a cancel type. It holds no logic. Each accessor reads
 * or replaces one field, and every field starts null.
 */
package com.cyverio.raltafen.model.vtod;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class Reservation {
    private Confirmation confirmation;
    private CancelConfirmation cancelConfirmation;
    private Passenger passenger;
    private Service service;
    /**
     * The accessors are named getUniqueId and setUniqueId, but Gson binds fields rather than
     * accessors, so the JSON key follows this field's own name.
     */
    private ArrayList<UniqueID> uniqueID;
    private Verification verification;
    /**
     * Gson maps this field to the JSON key TPA_Extensions instead of its Java name.
     */
    @SerializedName("TPA_Extensions")
    private TpaExtensions tpaExtensions;
    private String cancelType;

    public Reservation() {
    }

    public Confirmation getConfirmation() {
        return this.confirmation;
    }

    public void setConfirmation(Confirmation confirmation)
    { this.confirmation = confirmation; }

    public CancelConfirmation getCancelConfirmation() {
        return this.cancelConfirmation;
    }

    /**
     * The parameter is named confirmation but it sets cancelConfirmation; the confirmation field
     * is left untouched.
     */
    public void setCancelConfirmation(CancelConfirmation confirmation) {
        this.cancelConfirmation = confirmation;
    }

    public Passenger getPassenger() {
        return this.passenger;
    }

    public void setPassenger(Passenger passenger) {
        this.passenger = passenger;
    }

    public Service getService() {
        return this.service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public ArrayList<UniqueID> getUniqueId() {
        return this.uniqueID;
    }

    public void setUniqueId(ArrayList<UniqueID> uniqueId) {
        this.uniqueID = uniqueId;
    }

    public Verification getVerification() {
        return this.verification;
    }

    public void setVerification(Verification verification) {
        this.verification = verification;
    }

    public TpaExtensions getTpaExtensions() {
        return tpaExtensions;
    }

    public void setTpaExtensions(TpaExtensions tpaExtensions) {
        this.tpaExtensions = tpaExtensions;
    }

    public String getCancelType() {
        return cancelType;
    }

    public void setCancelType(String cancelType) {
        this.cancelType = cancelType;
    }
}

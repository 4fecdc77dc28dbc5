/*
 * Looks up one reservation by confirmation number plus either a postal code or a last name, with
 * optional metadata. On success, after the base handling, the parsed Reservation becomes
 * BookingManager's editing reservation. The response is parsed with upper camel case keys, while
 * error bodies use identity keys into ErrorResponseRest. The event exposes the lookup inputs and
 * an optional tag so a listener can match a result to its request.
 */
package com.cyverio.raltafen.webservice;

import com.google.gson.FieldNamingPolicy;
import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.RaltaFenApplication;
import com.cyverio.raltafen.model.Reservation;
import com.raltafen.webservice.WebServiceMethod;
import com.raltafen.webservice.response.ErrorResponseRest;

public class GetReservation extends WebServiceMethod<Object, Reservation> {

    protected String confirmationNumber;
    String lastName, postalCode;
    boolean includeMetaData;
    /**
     * Only the five-argument constructor sets this. With the four-argument one it stays null, and
     * the event's getTag returns null.
     */
    protected String TAG;

    public GetReservation(String confirmationNumber, String lastName, String postalCode, boolean includeMetaData) {
	    super(null, Reservation.class);
        this.confirmationNumber = confirmationNumber;
        this.lastName = lastName;
        this.postalCode = postalCode;
        this.includeMetaData = includeMetaData;
    }

    public GetReservation(String confirmationNumber, String lastName, String postalCode, boolean includeMetaData, String TAG) {
        super(null, Reservation.class);
        this.confirmationNumber = confirmationNumber;
        this.lastName = lastName;
        this.postalCode = postalCode;
        this.includeMetaData = includeMetaData;
        this.TAG = TAG;
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        BookingManager.getInstance().setEditingReservation(getGsonResponseData());
    }

    @Override
    protected String getUrlPrefix() {
        return RaltaFenApplication.getEnvironment().getEnvironmentUrlWeb();
    }

    @Override
    protected String getUrlSuffix() {
        String metaData = includeMetaData ? "meta/" : "";

        // Any non-null postal code wins, even an empty one, and lastName is then ignored.
        // Confirmation ABC, postal 12345 with metadata gives
        // reservations/v1/reservation/meta/confirmationnumber/ABC/postalcode/12345. Without a
        // postal code the last name is used instead.
        if (postalCode != null) {
            return "reservations/v1/reservation/" + metaData + "confirmationnumber/" + confirmationNumber + "/postalcode/" + this.postalCode;
        } else {
            return "reservations/v1/reservation/" + metaData + "confirmationnumber/" + confirmationNumber + "/lastname/" + this.lastName;
        }
    }

    @Override
    public FieldNamingPolicy getFieldNamingPolicy() {
        return FieldNamingPolicy.UPPER_CAMEL_CASE;
    }

    @Override
    public FieldNamingPolicy getErrorFieldNamingPolicy() {
        return FieldNamingPolicy.IDENTITY;
    }

    @Override
    protected Class getErrorResponseClass() {
        return ErrorResponseRest.class;
    }

    @Override
    public WebServiceEvent getEvent() {
	    return new GetReservationEvent();
    }

    /**
     * Inner class, so each getter reads the enclosing call's fields when it is called rather than
     * a copy.
     */
    public final class GetReservationEvent extends WebServiceEvent {

        public String getConfirmationNo() { return confirmationNumber; }

        public String getLastName() { return lastName; }

        public String getPostalCode() { return postalCode; }

        public String getTag() { return TAG; }

    }
}

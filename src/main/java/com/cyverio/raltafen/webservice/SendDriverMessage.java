/*
 * Sends a text message to the driver of one upcoming trip. The constructor takes the DriverMessage
 * as the request body and keeps the trip id for the URL path. It also passes the message text to
 * upcomingTrip.logToFirebasePanel under the name sent_driver_message, so logging happens when the
 * object is built, before any request goes out. The URL joins the environment's domain-data prefix
 * with drivercommunication/{tripId}/messages. Field names are serialized unchanged, and errors are
 * parsed as ErrorResponseRest.
 */
package com.cyverio.raltafen.webservice;

import android.os.Bundle;

import com.google.gson.FieldNamingPolicy;
import com.cyverio.raltafen.RaltaFenApplication;
import com.cyverio.raltafen.model.vtod.DriverMessage;
import com.cyverio.raltafen.model.vtod.UpcomingTrip;
import com.raltafen.webservice.WebServiceMethod;
import com.raltafen.webservice.response.ErrorResponseRest;

public class SendDriverMessage extends WebServiceMethod<Object, Object> {

    long tripId;

    public SendDriverMessage(UpcomingTrip upcomingTrip, DriverMessage driverMessage) {
        super(driverMessage, null);

        // The trip id is copied at construction, so later changes to the trip object do not change
        // the URL.
        tripId = upcomingTrip.getTripId();

        Bundle bundle = new Bundle();

        bundle.putString("Message Sent", driverMessage.getMessageText());

        upcomingTrip.logToFirebasePanel("sent_driver_message", bundle);
    }

    @Override
    protected String getUrlPrefix() {
        return RaltaFenApplication.getEnvironment().getEnvironmentUrlDomainData();
    }

    @Override
    protected String getUrlSuffix() {
        return "drivercommunication/" + tripId +"/messages";
    }

    @Override
    public SendDriverMessageEvent getEvent() {
        return new SendDriverMessageEvent();
    }

    @Override
    public FieldNamingPolicy getFieldNamingPolicy() {
        return FieldNamingPolicy.IDENTITY;
    }

    public final class SendDriverMessageEvent extends WebServiceEvent {}

    @Override
    protected Class getErrorResponseClass() {
        return ErrorResponseRest.class;
    }
}

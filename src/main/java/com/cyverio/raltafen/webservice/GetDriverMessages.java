/*
 * Fetches the driver message options for one trip from the data-domain URL. The body is parsed
 * straight into a MessageOption array with identity naming, so JSON keys must match the Java field
 * names exactly. Errors are parsed as ErrorResponseRest.
 */
package com.cyverio.raltafen.webservice;

import com.google.gson.FieldNamingPolicy;
import com.cyverio.raltafen.RaltaFenApplication;
import com.raltafen.webservice.WebServiceMethod;
import com.raltafen.webservice.response.ErrorResponseRest;

public class GetDriverMessages extends WebServiceMethod<Object, GetDriverMessages.MessageOption[]> {
    long tripId;

    public GetDriverMessages(long tripId) {
        super(null, MessageOption[].class);
        this.tripId = tripId;
    }

    @Override
    protected String getUrlPrefix() {
       return RaltaFenApplication.getEnvironment().getEnvironmentUrlDomainData();
    }

    @Override
    protected String getUrlSuffix() {
       // For trip 123 the suffix is drivercommunication/123/messages.
       return "drivercommunication/" + tripId + "/messages";
    }

    @Override
    public FieldNamingPolicy getFieldNamingPolicy() {
        return FieldNamingPolicy.IDENTITY;
    }

    @Override
    protected Class getErrorResponseClass() {
        return ErrorResponseRest.class;
    }

    @Override
    public WebServiceEvent getEvent() {
        return new GetDriverMessagesEvent();
    }

    public final class GetDriverMessagesEvent extends WebServiceEvent { }

    /**
     * Gson fills message only from a JSON key spelled exactly message, because of the identity
     * policy. toString returns it, so an option prints as its text.
     */
    public class MessageOption {
        String message;

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return this.message;
        }
    }

}

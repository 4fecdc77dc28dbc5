/*
 * Describes the call that changes the member's email address. Unlike the other calls, it takes a
 * ready-built ChangeEmailRequest, and it supplies the endpoint path and its own event type.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.webservice.request.ChangeEmailRequest;
import com.cyverio.raltafen.webservice.response.ChangeEmailResponse;
import com.raltafen.webservice.WebServiceMethod;

public class ChangeEmail extends WebServiceMethod<ChangeEmailRequest, ChangeEmailResponse>{
    
    public ChangeEmail(ChangeEmailRequest requestData) {        
        super(requestData, ChangeEmailResponse.class);
    }
    
    @Override
    public WebServiceMethod<ChangeEmailRequest, ChangeEmailResponse>.WebServiceEvent getEvent() {
        return new ChangeEmailEvent();
    }
    
    @Override
    protected String getUrlSuffix() {
        return "Member/ChangeEmailAddress";
    }
    
    /**
     * Empty; only its type sets this call's events apart.
     */
    public final class ChangeEmailEvent extends WebServiceEvent {
        
    }
}

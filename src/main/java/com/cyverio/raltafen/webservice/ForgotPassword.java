/*
 * Sends a caller-built forgot-password request to the base class URL prefix plus the fixed
 * Member/ForgotPassword suffix, and reports completion with its own event type.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.webservice.request.ForgotPasswordRequest;
import com.cyverio.raltafen.webservice.response.ForgotPasswordResponse;
import com.raltafen.webservice.WebServiceMethod;

public class ForgotPassword extends WebServiceMethod<ForgotPasswordRequest, ForgotPasswordResponse> {


    public ForgotPassword(ForgotPasswordRequest request) {
	    super(request, ForgotPasswordResponse.class);
    }

    @Override
    public WebServiceEvent getEvent() {
	    return new ForgotPasswordEvent();
    }

    @Override
    protected String getUrlSuffix() {
	    return "Member/ForgotPassword";
    }

    /**
     * Empty marker type, so listeners can tell this call apart from the others by its class alone.
     */
    public final class ForgotPasswordEvent extends WebServiceEvent { }
}

/*
 * Cancels one ground confirmation and can chain a second one. When the first cancel succeeds and a
 * follow-up confirmation was given, a new GroundCancel is run for it with the same postal code.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.webservice.request.GroundCancelRequest;
import com.cyverio.raltafen.webservice.response.GroundCancelResponse;
import com.raltafen.webservice.WebServiceMethod;

public class GroundCancel extends WebServiceMethod<GroundCancelRequest, GroundCancelResponse> {
	String followUpConfirmation;
	String postalCode;
	
	public GroundCancel(String firstConfirmation, String postalCode) {
		this(firstConfirmation, postalCode, null);
	}
	
	public GroundCancel(String firstConfirmation, String postalCode, String followUpConfirmation) {
		super(new GroundCancelRequest(firstConfirmation, postalCode), GroundCancelResponse.class);
		this.followUpConfirmation = followUpConfirmation;
		this.postalCode = postalCode;
	}
	
	@Override
	protected void onSuccess() {
		super.onSuccess();
		// The chained call uses the two-argument constructor, so it has no follow-up of its own,
		// and the chain stops after two cancellations.
		if (followUpConfirmation != null) {
			new GroundCancel(followUpConfirmation, postalCode).execute();
		}
	}
	
	@Override
	protected void onFailure() {
		super.onFailure();
		// Clearing the follow-up makes later getEvent() calls return an event, since no second
		// cancellation will run.
		followUpConfirmation = null;
	}

	@Override
	public WebServiceEvent getEvent() {
		// This is null while a follow-up cancel is still pending, so only the last call in a chain
		// produces a GroundCancelEvent.
		return followUpConfirmation == null ? new GroundCancelEvent() : null;
	}

	@Override
	protected String getUrlSuffix() {
		return "Ground/Cancel";
	}
	
	public final class GroundCancelEvent extends WebServiceEvent { }
}

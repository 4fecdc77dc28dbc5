/*
 * Creates a rewards account from a prepared RewardsCreateAccountRequest by sending it to
 * "Reward/CreateMemberAccount", and reports the outcome through an empty
 * RewardsCreateAccountEvent. This class adds no success handling of its own.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.webservice.request.RewardsCreateAccountRequest;
import com.cyverio.raltafen.webservice.response.RewardsCreateAccountResponse;
import com.raltafen.webservice.WebServiceMethod;

public class RewardsCreateAccount extends WebServiceMethod<RewardsCreateAccountRequest, RewardsCreateAccountResponse> {

	public RewardsCreateAccount(RewardsCreateAccountRequest request) {
		super(request, RewardsCreateAccountResponse.class);
	}

	@Override
	public WebServiceEvent getEvent() {
		return new RewardsCreateAccountEvent();
	}

	@Override
	protected String getUrlSuffix() {
		return "Reward/CreateMemberAccount";
	}

	public final class RewardsCreateAccountEvent extends WebServiceEvent { }
}

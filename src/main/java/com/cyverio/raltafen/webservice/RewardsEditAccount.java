/*
 * Modifies a member's rewards account by sending a prepared RewardsEditAccountRequest to
 * "Reward/RewardModifyMemberAccount". The outcome is reported through an empty
 * RewardsEditAccountEvent, with no extra success or failure handling.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.webservice.request.RewardsEditAccountRequest;
import com.cyverio.raltafen.webservice.response.RewardsEditAccountResponse;
import com.raltafen.webservice.WebServiceMethod;

public class RewardsEditAccount extends WebServiceMethod<RewardsEditAccountRequest, RewardsEditAccountResponse> {

	public RewardsEditAccount(RewardsEditAccountRequest request) {
		super(request, RewardsEditAccountResponse.class);
	}

	@Override
	public WebServiceEvent getEvent() {
		return new RewardsEditAccountEvent();
	}

	@Override
	protected String getUrlSuffix() {
		return "Reward/RewardModifyMemberAccount";
	}

	public final class RewardsEditAccountEvent extends WebServiceEvent { }

}

/*
 * Deletes a rewards account by its numeric id, wrapped in a RewardsDeleteAccountRequest and sent
 * to "Reward/DeleteMemberAccount". The result comes back as an empty RewardsDeleteAccountEvent,
 * and this class changes no local state.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.webservice.request.RewardsDeleteAccountRequest;
import com.cyverio.raltafen.webservice.response.RewardsDeleteAccountResponse;
import com.raltafen.webservice.WebServiceMethod;

public class RewardsDeleteAccount extends WebServiceMethod<RewardsDeleteAccountRequest, RewardsDeleteAccountResponse> {

	public RewardsDeleteAccount(long rewardsAccountId) {
		super(new RewardsDeleteAccountRequest(rewardsAccountId), RewardsDeleteAccountResponse.class);
	}

	@Override
	public WebServiceEvent getEvent() {
		return new RewardsDeleteAccountEvent();
	}

	@Override
	protected String getUrlSuffix() {
		return "Reward/DeleteMemberAccount";
	}

	public final class RewardsDeleteAccountEvent extends WebServiceEvent { }
}

/*
 * Defines the call that fetches the member's reward accounts. It sends a new
 * RewardsGetAccountsRequest to the Reward/GetMemberAccounts suffix, parses the reply as a
 * RewardsGetAccountsResponse, and signals the result with its own RewardsGetAccountsEvent type.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.webservice.request.RewardsGetAccountsRequest;
import com.cyverio.raltafen.webservice.response.RewardsGetAccountsResponse;
import com.raltafen.webservice.WebServiceMethod;

public class RewardsGetAccounts extends WebServiceMethod<RewardsGetAccountsRequest, RewardsGetAccountsResponse> {

    public RewardsGetAccounts() {
        super(new RewardsGetAccountsRequest(), RewardsGetAccountsResponse.class);
    }

    @Override
    public WebServiceEvent getEvent() {
        return new RewardsGetAccountsEvent();
    }

    @Override
    protected String getUrlSuffix() {
        return "Reward/GetMemberAccounts";
    }

    public final class RewardsGetAccountsEvent extends WebServiceEvent {}
}

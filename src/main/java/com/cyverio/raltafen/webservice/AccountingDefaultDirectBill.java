/*
 * Describes the call that sets or clears the default flag on a direct-bill account: the account id
 * and flag both go into the request, the response class is named for the superclass, getUrlSuffix
 * gives the endpoint, and getEvent its own event type.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.webservice.request.AccountingDefaultDirectBillRequest;
import com.cyverio.raltafen.webservice.response.AccountingDefaultDirectBillResponse;
import com.raltafen.webservice.WebServiceMethod;

public class AccountingDefaultDirectBill extends WebServiceMethod<AccountingDefaultDirectBillRequest, AccountingDefaultDirectBillResponse>{
    
    public AccountingDefaultDirectBill(String accountId, boolean defaultFlag) {
        
        super(new AccountingDefaultDirectBillRequest(accountId, defaultFlag), AccountingDefaultDirectBillResponse.class);
    }

    @Override
    public WebServiceMethod<AccountingDefaultDirectBillRequest, AccountingDefaultDirectBillResponse>.WebServiceEvent getEvent() {
        return new AccountingDefaultDirectBillEvent();
    }

    @Override
    protected String getUrlSuffix() {
        return "Accounting/SetMemberDefaultDirectBill";
    }

    /**
     * Non-static and empty; only its type sets this call's events apart.
     */
    public final class AccountingDefaultDirectBillEvent extends WebServiceEvent {
        
    }
}

/*
 * Describes the call that deletes a direct-bill account by id: the id goes into the request, the
 * response class is named for the superclass, getUrlSuffix gives the endpoint path, and getEvent
 * gives an event type of its own.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.webservice.request.AccountingDeleteDirectBillRequest;
import com.cyverio.raltafen.webservice.response.AccountingDeleteDirectBillResponse;
import com.raltafen.webservice.WebServiceMethod;

public class AccountingDeleteDirectBill extends WebServiceMethod<AccountingDeleteDirectBillRequest, AccountingDeleteDirectBillResponse>{
    
    public AccountingDeleteDirectBill(String accountId) {
        
        super(new AccountingDeleteDirectBillRequest(accountId), AccountingDeleteDirectBillResponse.class);
    }

    @Override
    public WebServiceMethod<AccountingDeleteDirectBillRequest, AccountingDeleteDirectBillResponse>.WebServiceEvent getEvent() {
        return new AccountingDeleteDirectBillEvent();
    }

    @Override
    protected String getUrlSuffix() {
        return "Accounting/DeleteMemberDirectBill";
    }

    /**
     * Non-static and empty; only its type sets this call's events apart.
     */
    public final class AccountingDeleteDirectBillEvent extends WebServiceEvent {
        
    }
}

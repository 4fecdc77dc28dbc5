/*
 * Describes the call that adds a direct-bill account: the constructor wraps the given DirectBill
 * in a request object and names the response class, getUrlSuffix gives the endpoint path, and
 * getEvent gives an event type of its own.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.model.vtod.DirectBill;
import com.cyverio.raltafen.webservice.request.AccountingCreateDirectBillRequest;
import com.cyverio.raltafen.webservice.response.AccountingCreateDirectBillResponse;
import com.raltafen.webservice.WebServiceMethod;

public class AccountingCreateDirectBill extends WebServiceMethod<AccountingCreateDirectBillRequest, AccountingCreateDirectBillResponse>{
    
    public AccountingCreateDirectBill(DirectBill directBill) {
        
        super(new AccountingCreateDirectBillRequest(directBill), AccountingCreateDirectBillResponse.class);
    }

    @Override
    public WebServiceMethod<AccountingCreateDirectBillRequest, AccountingCreateDirectBillResponse>.WebServiceEvent getEvent() {
        return new AccountingCreateDirectBillEvent();
    }

    @Override
    protected String getUrlSuffix() {
        return "Accounting/AddMemberDirectBill";
    }

    /**
     * Non-static and empty, so an instance is tied to the call that made it and differs from other
     * events only by its type.
     */
    public final class AccountingCreateDirectBillEvent extends WebServiceEvent {
        
    }
}

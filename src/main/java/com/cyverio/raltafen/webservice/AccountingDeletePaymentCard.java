/*
 * Describes the call that deletes a payment card by account id: the id goes into the request, the
 * response class is named for the superclass, getUrlSuffix gives the endpoint path, and getEvent
 * gives an event type of its own.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.webservice.request.AccountingDeletePaymentCardRequest;
import com.cyverio.raltafen.webservice.response.AccountingDeletePaymentCardResponse;
import com.raltafen.webservice.WebServiceMethod;

public class AccountingDeletePaymentCard extends WebServiceMethod<AccountingDeletePaymentCardRequest, AccountingDeletePaymentCardResponse>{
    
    public AccountingDeletePaymentCard(String accountId) {
        
        super(new AccountingDeletePaymentCardRequest(accountId), AccountingDeletePaymentCardResponse.class);
    }
    
    @Override
    public WebServiceMethod<AccountingDeletePaymentCardRequest, AccountingDeletePaymentCardResponse>.WebServiceEvent getEvent() {
        return new AccountingDeletePaymentCardEvent();
    }

    @Override
    protected String getUrlSuffix() {
        return "Accounting/DeleteMemberPaymentCard";
    }

    /**
     * Non-static and empty; only its type sets this call's events apart.
     */
    public final class AccountingDeletePaymentCardEvent extends WebServiceEvent {
        
    }
}

/*
 * Describes the call that sets or clears the default flag on a payment card: the account id and
 * flag both go into the request, the response class is named for the superclass, getUrlSuffix
 * gives the endpoint path, and getEvent gives its own event type.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.webservice.request.AccountingDefaultPaymentCardRequest;
import com.cyverio.raltafen.webservice.response.AccountingDefaultPaymentCardResponse;
import com.raltafen.webservice.WebServiceMethod;

public class AccountingDefaultPaymentCard extends WebServiceMethod<AccountingDefaultPaymentCardRequest, AccountingDefaultPaymentCardResponse>{
    
    public AccountingDefaultPaymentCard(String accountId, boolean defaultFlag) {
        
        super(new AccountingDefaultPaymentCardRequest(accountId, defaultFlag), AccountingDefaultPaymentCardResponse.class);
    }

    @Override
    public WebServiceMethod<AccountingDefaultPaymentCardRequest, AccountingDefaultPaymentCardResponse>.WebServiceEvent getEvent() {
        return new AccountingDefaultPaymentCardEvent();
    }

    @Override
    protected String getUrlSuffix() {
        return "Accounting/SetMemberDefaultPaymentCard";
    }

    /**
     * Non-static and empty; only its type sets this call's events apart.
     */
    public final class AccountingDefaultPaymentCardEvent extends WebServiceEvent {
        
    }
}

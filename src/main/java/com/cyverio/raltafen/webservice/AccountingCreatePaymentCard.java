/*
 * Describes the call that adds a payment card: the constructor wraps the given PaymentCard in a
 * request object and names the response class, getUrlSuffix gives the endpoint path, and getEvent
 * gives an event type of its own.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.model.vtod.PaymentCard;
import com.cyverio.raltafen.webservice.request.AccountingCreatePaymentCardRequest;
import com.cyverio.raltafen.webservice.response.AccountingCreatePaymentCardResponse;
import com.raltafen.webservice.WebServiceMethod;

public class AccountingCreatePaymentCard extends WebServiceMethod<AccountingCreatePaymentCardRequest, AccountingCreatePaymentCardResponse>{
    
    public AccountingCreatePaymentCard(PaymentCard paymentCard) {
        
        super(new AccountingCreatePaymentCardRequest(paymentCard), AccountingCreatePaymentCardResponse.class);
    }

    @Override
    public WebServiceMethod<AccountingCreatePaymentCardRequest, AccountingCreatePaymentCardResponse>.WebServiceEvent getEvent() {
        return new AccountingCreatePaymentCardEvent();
    }

    @Override
    protected String getUrlSuffix() {
        return "Accounting/AddMemberPaymentCard";
    }

    /**
     * Non-static and empty, so an instance is tied to the call that made it and differs from other
     * events only by its type.
     */
    public final class AccountingCreatePaymentCardEvent extends WebServiceEvent {
        
    }
}

/*
 * Fetches the member's payment cards and, on success, hands the returned list to the LoginManager
 * singleton. The request takes no arguments. An optional tag given at construction can be read
 * back through the event's getTag.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.webservice.request.AccountingGetPaymentCardsRequest;
import com.cyverio.raltafen.webservice.response.AccountingGetPaymentCardsResponse;
import com.raltafen.webservice.WebServiceMethod;

public class AccountingGetPaymentCards extends WebServiceMethod<AccountingGetPaymentCardsRequest, AccountingGetPaymentCardsResponse>{
	
	/**
	 * Stays null when built with the no-arg constructor.
	 */
	protected String TAG;
	
    public AccountingGetPaymentCards() {
        super(new AccountingGetPaymentCardsRequest(), AccountingGetPaymentCardsResponse.class);
    }
    
    public AccountingGetPaymentCards(String tag) {
        super(new AccountingGetPaymentCardsRequest(), AccountingGetPaymentCardsResponse.class);
        this.TAG = tag;
    }

    @Override
    public WebServiceMethod<AccountingGetPaymentCardsRequest, AccountingGetPaymentCardsResponse>.WebServiceEvent getEvent() {
        return new AccountingGetPaymentCardsEvent();
    }

    @Override
    protected void onSuccess() {
        // The superclass handler runs first, then getPaymentCards from the parsed response is
        // passed to setUserPaymentCards.
        super.onSuccess();  
        LoginManager.getInstance().setUserPaymentCards(getGsonResponseData().getPaymentCards());
    }

    @Override
    protected String getUrlSuffix() {
        return "Accounting/GetMemberPaymentCards";
    }

    public final class AccountingGetPaymentCardsEvent extends WebServiceEvent {
        /**
         * This inner class is non-static, so it reads TAG from the request object that created the
         * event.
         */
        public String getTag() {
            return TAG;
        }
    }
}

/*
 * Fetches the member's direct-bill accounts and, on success, hands the returned list to the
 * LoginManager singleton. The request takes no arguments. An optional tag given at construction
 * can be read back through the event's getTag.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.webservice.request.AccountingGetDirectBillsRequest;
import com.cyverio.raltafen.webservice.response.AccountingGetDirectBillsResponse;
import com.raltafen.webservice.WebServiceMethod;

public class AccountingGetDirectBills extends WebServiceMethod<AccountingGetDirectBillsRequest, AccountingGetDirectBillsResponse>{

    /**
     * Stays null when built with the no-arg constructor.
     */
    String TAG;

    public AccountingGetDirectBills(){
        super(new AccountingGetDirectBillsRequest(), AccountingGetDirectBillsResponse.class);
    }

    public AccountingGetDirectBills(String TAG) {
        super(new AccountingGetDirectBillsRequest(), AccountingGetDirectBillsResponse.class);
        this.TAG = TAG;
    }

    @Override
    public WebServiceMethod<AccountingGetDirectBillsRequest, AccountingGetDirectBillsResponse>.WebServiceEvent getEvent() {
        return new AccountingGetDirectBillsEvent();
    }

    @Override
    protected void onSuccess() {
        // The superclass handler runs first, then getDirectBills from the parsed response is
        // passed to setUserDirectBillAccounts.
        super.onSuccess();  
        LoginManager.getInstance().setUserDirectBillAccounts(getGsonResponseData().getDirectBills());
    }

    @Override
    protected String getUrlSuffix() {
        return "Accounting/GetMemberDirectBills";
    }

    public final class AccountingGetDirectBillsEvent extends WebServiceEvent {
        /**
         * This inner class is non-static, so it reads TAG from the request object that created the
         * event.
         */
        public String getTag() {
            return TAG;
        }
    }
}

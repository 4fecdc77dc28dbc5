/*
 * Body for adding a reward account. The member id is read from LoginManager at construction, and
 * the caller supplies the account number, reward id and default flag.
 */
package com.cyverio.raltafen.webservice.request;

import com.cyverio.raltafen.LoginManager;
import com.raltafen.webservice.request.BaseRequest;

public class RewardsCreateAccountRequest extends BaseRequest{
    long memberID = LoginManager.getInstance().getMemberIdLong();
    String accountNumber;
    int rewardID;
    boolean isDefault;

    public RewardsCreateAccountRequest(String accountNumber, int rewardID, boolean isDefault) {
        this.accountNumber = accountNumber;
        this.rewardID = rewardID;
        this.isDefault = isDefault;
    }

}

/*
 * Request body for editing a rewards account, sending the account ID, account number, reward ID
 * and default flag along with the member's ID.
 */
package com.cyverio.raltafen.webservice.request;

import com.cyverio.raltafen.LoginManager;
import com.raltafen.webservice.request.BaseRequest;

public class RewardsEditAccountRequest extends BaseRequest
{
    long memberID;
    long accountID;
    String accountNumber;
    int rewardID;
    boolean isDefault;

    public RewardsEditAccountRequest(long accountID, String accountNumber, int rewardID, boolean isDefault)
    {
        // The member ID is copied from the login singleton once, when the request is built, not
        // when it is sent.
        memberID = LoginManager.getInstance().getMemberIdLong();
        this.accountID = accountID;
        this.accountNumber = accountNumber;
        this.rewardID = rewardID;
        this.isDefault = isDefault;
    }
}

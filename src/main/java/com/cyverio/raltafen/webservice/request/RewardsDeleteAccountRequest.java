/*
 * Body for deleting one reward account by id.
 */
package com.cyverio.raltafen.webservice.request;

import com.cyverio.raltafen.LoginManager;

public class RewardsDeleteAccountRequest extends MemberIdRequest{
    /**
     * memberId is also inherited from MemberIdRequest, so both memberId and memberID are filled
     * from LoginManager.
     */
    long memberID = LoginManager.getInstance().getMemberIdLong();
    long accountID;

    public RewardsDeleteAccountRequest(long accountID) {
        this.accountID = accountID;
    }

}

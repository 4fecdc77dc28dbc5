/*
 * Request for listing rewards accounts; its only field is the member ID, read from the login
 * singleton when the request is constructed.
 */
package com.cyverio.raltafen.webservice.request;

import com.cyverio.raltafen.LoginManager;
import com.raltafen.webservice.request.BaseRequest;

public class RewardsGetAccountsRequest extends BaseRequest
{
    long memberID;

    public RewardsGetAccountsRequest()
    {
        memberID = LoginManager.getInstance().getMemberIdLong();
    }
}

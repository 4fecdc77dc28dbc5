/*
 * Response to a login that carries the member's membership record; its no-argument constructor
 * does nothing beyond the base constructor.
 */
package com.cyverio.raltafen.webservice.response;

import com.cyverio.raltafen.model.vtod.MembershipRecord;
import com.raltafen.webservice.response.BaseResponse;

public class LoginResponse extends BaseResponse
{
    private MembershipRecord membershipRecord;

    public LoginResponse()
    {

    }

    public MembershipRecord getMembershipRecord()
    {
        return membershipRecord;
    }
}

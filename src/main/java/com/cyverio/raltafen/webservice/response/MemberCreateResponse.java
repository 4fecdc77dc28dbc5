/*
 * Response to member creation that exposes memberID as a long, which is zero when the field is
 * absent.
 */
package com.cyverio.raltafen.webservice.response;

import com.raltafen.webservice.response.BaseResponse;

public final class MemberCreateResponse extends BaseResponse
{
    private long memberID;

    public long getMemberId()
    {
        return memberID;
    }
}

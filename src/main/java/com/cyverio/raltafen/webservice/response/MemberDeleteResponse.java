package com.cyverio.raltafen.webservice.response;

import com.raltafen.webservice.response.BaseResponse;

public final class MemberDeleteResponse extends BaseResponse
{
    public MemberDeleteResponse()
    {
        // empty constructor, since this response is member delete, without any data being returned.
    }
}

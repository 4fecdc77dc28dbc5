package com.cyverio.raltafen.webservice.response;

import com.raltafen.webservice.response.BaseResponse;

public final class ChangeEmailResponse extends BaseResponse
{
    public ChangeEmailResponse()
    {
        // empty constructor, since this response is change email without any data being returned.
    }
}

package com.cyverio.raltafen.webservice.response;

import com.raltafen.webservice.response.BaseResponse;

public final class ForgotPasswordResponse extends BaseResponse
{
    public ForgotPasswordResponse()
    {
        // empty constructor, since forgot password doesn't return any data.
    }
}

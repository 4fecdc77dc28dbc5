package com.cyverio.raltafen.webservice.response;

import com.raltafen.webservice.response.BaseResponse;

public final class EditProfileResponse extends BaseResponse
{
    public EditProfileResponse()
    {
        // empty constructor, since this response is edit profile without any data being returned.
    }
}

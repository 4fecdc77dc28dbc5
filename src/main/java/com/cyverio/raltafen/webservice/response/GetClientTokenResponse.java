/*
 * A plain holder, not a BaseResponse, whose public client token is filled by Gson from the JSON
 * key ClientToken.
 */
package com.cyverio.raltafen.webservice.response;

import com.google.gson.annotations.SerializedName;

public class GetClientTokenResponse
{
    @SerializedName("ClientToken")
    public String clientToken;
}

/*
 * Request body for a token call, holding the API version and the auth token identifier and
 * password, all read from the current environment at construction.
 */
package com.raltafen.webservice.request;

import com.raltafen.util.Utils;

public final class GetTokenRequest
{
    String version;
    String username;
    String password;

    public GetTokenRequest()
    {
        this.version = Utils.getEnvironment().getApiVersion();
        this.username = Utils.getEnvironment().getAuthTokenIdentifier();
        this.password = Utils.getEnvironment().getAuthTokenPass();
    }
}

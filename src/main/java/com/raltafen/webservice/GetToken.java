package com.raltafen.webservice;

import com.raltafen.AuthTokenManager;
import com.raltafen.webservice.request.GetTokenRequest;
import com.raltafen.webservice.response.GetTokenResponse;

/**
 * Fetches a new security key with the app's credentials and hands it to AuthTokenManager.
 * It is the one call that needs no key itself.
 */
public class GetToken extends WebServiceMethod<GetTokenRequest, GetTokenResponse> {

    public GetToken() {
        super(new GetTokenRequest(), GetTokenResponse.class);
    }

    @Override
    protected String getUrlSuffix() {
        return "Security/GetToken";
    }

    @Override
    protected boolean isAuthTokenRequired() {
        return false;
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
        AuthTokenManager.getInstance().setAuthTokenResponse(getGsonResponseData());
    }

    @Override
    public WebServiceEvent getEvent() {
        return new GetTokenEvent();
    }

    public final class GetTokenEvent extends WebServiceEvent { }
}

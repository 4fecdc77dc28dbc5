/*
 * Sign-in body holding the email address and password exactly as the caller passes them.
 */
package com.cyverio.raltafen.webservice.request;

import com.raltafen.webservice.request.BaseRequest;

public final class LoginRequest extends BaseRequest {

    String emailAddress;
    String password;

    public LoginRequest(String emailAddress, String password) {
        this.emailAddress = emailAddress;
        this.password = password;
    }
}

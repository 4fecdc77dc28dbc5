/*
 * Account deletion body carrying the email address and password as given, with no member id field.
 */
package com.cyverio.raltafen.webservice.request;

import com.raltafen.webservice.request.BaseRequest;

public final class MemberDeleteRequest extends BaseRequest {

    String emailAddress;
    String password;

    public MemberDeleteRequest(String emailAddress, String password) {
        this.emailAddress = emailAddress;
        this.password = password;
    }
}

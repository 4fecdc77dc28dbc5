/*
 * Request body carrying a member id and the new email address. Unlike the MemberIdRequest
 * subclasses, the caller supplies the id here.
 */
package com.cyverio.raltafen.webservice.request;

import com.raltafen.webservice.request.BaseRequest;

public final class ChangeEmailRequest extends BaseRequest {

    long memberId;
    String newEmailAddress;

    public ChangeEmailRequest(long memberId, String newEmailAddress) {
        this.memberId = memberId;
        this.newEmailAddress = newEmailAddress;
    }
}

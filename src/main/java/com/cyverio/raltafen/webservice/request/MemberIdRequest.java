/*
 * Base class for request bodies that must carry the current member's id.
 */
package com.cyverio.raltafen.webservice.request;

import com.cyverio.raltafen.LoginManager;
import com.raltafen.webservice.request.BaseRequest;

public abstract class MemberIdRequest extends BaseRequest{
    /**
     * Read from LoginManager as each instance is created, so it reflects the member signed in at
     * that moment.
     */
    long memberId = LoginManager.getInstance().getMemberIdLong();

    public MemberIdRequest() {
        super();
    }
}

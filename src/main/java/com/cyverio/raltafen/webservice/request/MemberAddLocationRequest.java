/*
 * Request body wrapping one MemberLocation to add. It does not extend MemberIdRequest, so no
 * member id is added automatically.
 */
package com.cyverio.raltafen.webservice.request;

import com.cyverio.raltafen.model.vtod.MemberLocation;
import com.raltafen.webservice.request.BaseRequest;

public class MemberAddLocationRequest extends BaseRequest {

    private MemberLocation memberLocation;

    public MemberAddLocationRequest(MemberLocation memberLocation) {
        this.memberLocation = memberLocation;
    }
}

/*
 * Request body wrapping one MemberLocation to update. It has the same shape as
 * MemberAddLocationRequest and adds no member id of its own.
 */
package com.cyverio.raltafen.webservice.request;

import com.cyverio.raltafen.model.vtod.MemberLocation;
import com.raltafen.webservice.request.BaseRequest;

public class MemberUpdateLocationRequest extends BaseRequest {

    private MemberLocation memberLocation;

    public MemberUpdateLocationRequest(MemberLocation memberLocation) {
        this.memberLocation = memberLocation;
    }
}

/*
 * Request body holding only the id of the saved location to delete, with no member id.
 */
package com.cyverio.raltafen.webservice.request;

import com.raltafen.webservice.request.BaseRequest;

public class MemberDeleteLocationRequest extends BaseRequest {

    private long locationId;

    public MemberDeleteLocationRequest(long locationId) {
        this.locationId = locationId;
    }
}

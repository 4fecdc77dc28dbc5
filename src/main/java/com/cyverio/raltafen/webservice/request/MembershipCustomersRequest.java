/*
 * Device registration body holding the caller's token and device model, with the operating system
 * always set to android.
 */
package com.cyverio.raltafen.webservice.request;

import com.raltafen.webservice.request.BaseRequest;

public final class MembershipCustomersRequest extends BaseRequest {

    String token;
    String operatingSystem;
    String model;

    public MembershipCustomersRequest(String token, String model) {
        this.token = token;
        this.operatingSystem = "android";
        this.model = model;
    }
}

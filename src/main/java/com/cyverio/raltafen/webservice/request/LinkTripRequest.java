/*
 * Plain body with explicit serialized names, filled through setters. It does not extend
 * BaseRequest, so it carries nothing that the base request adds.
 */
package com.cyverio.raltafen.webservice.request;

import com.google.gson.annotations.SerializedName;

public class LinkTripRequest {

    @SerializedName("confirmNum")
    private int confirmNum;

    @SerializedName("lastName")
    private String lastName;


    @SerializedName("webMemberId")
    private int webMemberId;

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setConfirmNum(int confirmNum) {
        this.confirmNum = confirmNum;
    }

    public void setWebMemberId(int webMemberId) {
        this.webMemberId = webMemberId;
    }

}

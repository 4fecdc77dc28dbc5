/*
 * Sends the caller's EditProfileRequest to the Member/UpdateProfile suffix, parses the reply as an
 * EditProfileResponse, and signals the result with an UpdateProfileEvent. The URL prefix is
 * inherited from the base class.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.webservice.request.EditProfileRequest;
import com.cyverio.raltafen.webservice.response.EditProfileResponse;
import com.raltafen.webservice.WebServiceMethod;

public class UpdateProfile extends WebServiceMethod<EditProfileRequest, EditProfileResponse> {

    public UpdateProfile(EditProfileRequest request) {
        super(request, EditProfileResponse.class);
    }

    @Override
    public UpdateProfileEvent getEvent() {
        return new UpdateProfileEvent();
    }

    @Override
    protected String getUrlSuffix() {
        return "Member/UpdateProfile";
    }

    public final class UpdateProfileEvent extends WebServiceEvent {}
}

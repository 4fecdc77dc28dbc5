/*
 * Request body wrapping one MembershipRecord, which UpdateProfile sends whole as the profile
 * update.
 */
package com.cyverio.raltafen.webservice.request;

import com.cyverio.raltafen.model.vtod.MembershipRecord;
import com.raltafen.webservice.request.BaseRequest;

public final class EditProfileRequest extends BaseRequest {

    MembershipRecord membershipRecord;

    public EditProfileRequest(MembershipRecord membershipRecord) {
        this.membershipRecord = membershipRecord;
    }
}

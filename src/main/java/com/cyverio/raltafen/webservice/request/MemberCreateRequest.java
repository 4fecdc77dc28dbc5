/*
 * Registration body holding the caller's membership record and password. It also carries
 * TPA_Extensions stamped with device Android and a source read from the
 * APPLICATION_TOKEN_IDENTIFIER string resource.
 */
package com.cyverio.raltafen.webservice.request;

import com.google.gson.annotations.SerializedName;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.vtod.MembershipRecord;
import com.cyverio.raltafen.model.vtod.TpaExtensions;
import com.raltafen.util.Utils;
import com.raltafen.webservice.request.BaseRequest;

public final class MemberCreateRequest extends BaseRequest {

    MembershipRecord membershipRecord;
    String password;

    @SerializedName("TPA_Extensions")
    TpaExtensions tpaExtensions;

    public MemberCreateRequest(MembershipRecord membershipRecord, String password) {
        this.membershipRecord = membershipRecord;
        this.password = password;
        this.tpaExtensions = new TpaExtensions();
        this.tpaExtensions.setDevice("Android");
        // There are no setters, so callers cannot change either extension value after
        // construction.
        this.tpaExtensions.setSource(Utils.getString(R.string.APPLICATION_TOKEN_IDENTIFIER));

    }
}

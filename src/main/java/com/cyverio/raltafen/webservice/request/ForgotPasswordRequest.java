/*
 * Password reset body. It holds the caller's email address plus a source website string that is
 * read from the app's string resources at construction.
 */
package com.cyverio.raltafen.webservice.request;

import com.cyverio.raltafen.R;
import com.raltafen.util.Utils;
import com.raltafen.webservice.request.BaseRequest;

public final class ForgotPasswordRequest extends BaseRequest {

    String emailAddress;
    String sourceWebsite;

    public ForgotPasswordRequest(String emailAddress) {
        this.emailAddress = emailAddress;
        sourceWebsite = Utils.getString(R.string.sourceWebsite);
    }
}

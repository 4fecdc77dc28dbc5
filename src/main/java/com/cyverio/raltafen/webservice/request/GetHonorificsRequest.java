/*
 * Request body with no fields of its own. It only sets the base request's primary language id.
 */
package com.cyverio.raltafen.webservice.request;

import com.raltafen.webservice.request.BaseRequest;

public class GetHonorificsRequest extends BaseRequest {

    public GetHonorificsRequest(String primaryLangID) {
        setPrimaryLangID(primaryLangID);
    }
}

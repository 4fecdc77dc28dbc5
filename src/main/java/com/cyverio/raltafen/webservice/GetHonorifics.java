/*
 * Requests the honorific list for a language code carried in the request, sent to the base prefix
 * plus Utility/GetHonorifics.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.webservice.request.GetHonorificsRequest;
import com.cyverio.raltafen.webservice.response.GetHonorificsResponse;
import com.raltafen.util.Utils;
import com.raltafen.webservice.WebServiceMethod;

public class GetHonorifics extends WebServiceMethod<GetHonorificsRequest, GetHonorificsResponse> {

    /**
     * Static, so one value is shared by all instances. Each constructor call overwrites it from a
     * string resource, whatever langCode argument was passed.
     */
    public static String LANG_CODE;

    public GetHonorifics(String langCode) {
	    super(new GetHonorificsRequest(langCode), GetHonorificsResponse.class);
        LANG_CODE = Utils.getString(R.string.LANG_CODE);
    }

    @Override
    public WebServiceEvent getEvent() {
	    return new GetHonorificsEvent();
    }

    @Override
    protected String getUrlSuffix() {
	    return "Utility/GetHonorifics";
    }

    public final class GetHonorificsEvent extends WebServiceEvent {

    }
}

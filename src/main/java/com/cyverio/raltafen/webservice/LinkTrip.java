/*
 * Sends a LinkTripRequest to "membership/webmember/addrez" on the environment's web host and
 * reports the result with an empty LinkTripEvent.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.RaltaFenApplication;
import com.cyverio.raltafen.webservice.request.LinkTripRequest;
import com.cyverio.raltafen.webservice.response.LinkTripResponse;
import com.raltafen.webservice.WebServiceMethod;

public class LinkTrip extends WebServiceMethod<LinkTripRequest, LinkTripResponse> {

	public LinkTrip(LinkTripRequest linkTripRequest) {
		super(linkTripRequest, LinkTripResponse.class);
	}
	
	@Override
	protected String getUrlPrefix() {
    	// Uses the environment's web URL in place of the base class prefix.
    	return RaltaFenApplication.getEnvironment().getEnvironmentUrlWeb();
    }

	@Override
	public WebServiceEvent getEvent() {
		return new LinkTripEvent();
	}

	public final class LinkTripEvent extends WebServiceEvent { }

	@Override
	protected String getUrlSuffix() {
		return "membership/webmember/addrez";
	}

}

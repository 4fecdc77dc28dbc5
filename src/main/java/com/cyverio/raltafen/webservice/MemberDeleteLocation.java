/*
 * Removes one saved member location, identified by its numeric id, by sending a
 * MemberDeleteLocationRequest to "Member/DeleteLocation". The outcome is reported through an empty
 * MemberDeleteLocationEvent, and the locations cached in LoginManager are left untouched.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.webservice.request.MemberDeleteLocationRequest;
import com.cyverio.raltafen.webservice.response.MemberDeleteLocationResponse;
import com.raltafen.webservice.WebServiceMethod;

public class MemberDeleteLocation extends WebServiceMethod<MemberDeleteLocationRequest, MemberDeleteLocationResponse> {

	public MemberDeleteLocation(long locationId) {
		super(new MemberDeleteLocationRequest(locationId), MemberDeleteLocationResponse.class);
	}

	@Override
	public WebServiceEvent getEvent() {
		return new MemberDeleteLocationEvent();
	}
	
	@Override
	protected String getUrlSuffix() {
		return "Member/DeleteLocation";
	}

	public final class MemberDeleteLocationEvent extends WebServiceEvent { }
}

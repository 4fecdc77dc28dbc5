/*
 * Updates an existing saved location by wrapping the edited MemberLocation in a
 * MemberUpdateLocationRequest for "Member/UpdateLocation". The result is an empty
 * MemberUpdateLocationEvent, and the location list in LoginManager is left unchanged.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.model.vtod.MemberLocation;
import com.cyverio.raltafen.webservice.request.MemberUpdateLocationRequest;
import com.cyverio.raltafen.webservice.response.MemberUpdateLocationResponse;
import com.raltafen.webservice.WebServiceMethod;

public class MemberUpdateLocation extends WebServiceMethod<MemberUpdateLocationRequest, MemberUpdateLocationResponse> {

	public MemberUpdateLocation(MemberLocation memberLocation) {
		super(new MemberUpdateLocationRequest(memberLocation), MemberUpdateLocationResponse.class);
	}

	@Override
	public WebServiceEvent getEvent() {
		return new MemberUpdateLocationEvent();
	}

	@Override
	protected String getUrlSuffix() {
		return "Member/UpdateLocation";
	}

	public final class MemberUpdateLocationEvent extends WebServiceEvent { }
}

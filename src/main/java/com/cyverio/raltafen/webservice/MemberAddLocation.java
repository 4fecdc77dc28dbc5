/*
 * Saves a new member location by wrapping the MemberLocation in a MemberAddLocationRequest and
 * sending it to "Member/AddLocation". The outcome arrives as an empty MemberAddLocationEvent, and
 * this class does not refresh the locations held in LoginManager.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.model.vtod.MemberLocation;
import com.cyverio.raltafen.webservice.request.MemberAddLocationRequest;
import com.cyverio.raltafen.webservice.response.MemberAddLocationResponse;
import com.raltafen.webservice.WebServiceMethod;

public class MemberAddLocation extends WebServiceMethod<MemberAddLocationRequest, MemberAddLocationResponse> {

	public MemberAddLocation(MemberLocation memberLocation) {
		super(new MemberAddLocationRequest(memberLocation), MemberAddLocationResponse.class);
	}

	@Override
	public WebServiceEvent getEvent() {
		return new MemberAddLocationEvent();
	}

	@Override
	protected String getUrlSuffix() {
		return "Member/AddLocation";
	}

	public final class MemberAddLocationEvent extends WebServiceEvent { }
}

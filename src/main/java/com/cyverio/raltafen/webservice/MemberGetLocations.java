/*
 * Loads the member's saved locations from "Member/GetLocations" using a request built with no
 * arguments. On success, the returned list is copied into LoginManager.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.webservice.request.MemberGetLocationsRequest;
import com.cyverio.raltafen.webservice.response.MemberGetLocationsResponse;
import com.raltafen.webservice.WebServiceMethod;

public class MemberGetLocations extends WebServiceMethod<MemberGetLocationsRequest, MemberGetLocationsResponse> {

	public MemberGetLocations() {
		super(new MemberGetLocationsRequest(), MemberGetLocationsResponse.class);
	}

	@Override
	public WebServiceEvent getEvent() {
		return new MemberGetLocationsEvent();
	}
	
	@Override
	protected void onSuccess() {
		super.onSuccess();
		// Replaces the stored locations with the response's list. On failure this never runs, so
		// the previous list stays as it was.
		LoginManager.getInstance().setUserLocations(getGsonResponseData().getMemberLocations());
	}

	@Override
	protected String getUrlSuffix() {
		return "Member/GetLocations";
	}

	public final class MemberGetLocationsEvent extends WebServiceEvent { }
}

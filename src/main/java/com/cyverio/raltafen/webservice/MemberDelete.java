/*
 * Deletes a member account by sending the id and password in a MemberDeleteRequest to
 * "Member/Delete". The result comes back as an empty MemberDeleteEvent, and no local login state
 * is changed by this class.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.webservice.request.MemberDeleteRequest;
import com.cyverio.raltafen.webservice.response.MemberDeleteResponse;
import com.raltafen.webservice.WebServiceMethod;

public class MemberDelete extends WebServiceMethod<MemberDeleteRequest, MemberDeleteResponse> {
	
	public MemberDelete(String id, String password) {
		super(new MemberDeleteRequest(id, password), MemberDeleteResponse.class);
	}

	@Override
	public WebServiceEvent getEvent() {
		return new MemberDeleteEvent();
	}
	
	@Override
	protected String getUrlSuffix() {
		return "Member/Delete";
	}

	public final class MemberDeleteEvent extends WebServiceEvent { }
}

/*
 * Creates a member account from a prepared MemberCreateRequest at "Member/Create" and reports the
 * result through a MemberCreateEvent.
 */
package com.cyverio.raltafen.webservice;

import android.util.Log;

import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.webservice.request.MemberCreateRequest;
import com.cyverio.raltafen.webservice.response.MemberCreateResponse;
import com.raltafen.webservice.WebServiceMethod;

public class MemberCreate extends WebServiceMethod<MemberCreateRequest, MemberCreateResponse> {

	public MemberCreate(MemberCreateRequest memberCreateRequest) {
		super(memberCreateRequest, MemberCreateResponse.class);
	}

	@Override
	public WebServiceEvent getEvent() {
		return new MemberCreateEvent();
	}

	@Override
	protected void onSuccess() {
		// The base success handling runs first, then a "user_signed_up" event is tracked at debug
		// level. Failures track nothing here.
		super.onSuccess();
		TrackingUtil.trackEvent(Log.DEBUG, "user_signed_up");
	}

	@Override
	protected String getUrlSuffix() {
		return "Member/Create";
	}

	public final class MemberCreateEvent extends WebServiceEvent {

	}
}

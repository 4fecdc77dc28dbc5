/*
 * Logs a member in with email and password. On success, the returned membership record is stored
 * in LoginManager and its onLogin() runs; an initial login also records a "user_signed_in"
 * tracking event at debug level.
 */
package com.cyverio.raltafen.webservice;

import android.util.Log;

import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.webservice.request.LoginRequest;
import com.cyverio.raltafen.webservice.response.LoginResponse;
import com.raltafen.webservice.WebServiceMethod;

public class Login extends WebServiceMethod<LoginRequest, LoginResponse> {
	/**
	 * When false, a successful login skips the tracking event but still updates LoginManager.
	 */
	private boolean isInitialLogin;
	
	public Login(String email, String password, boolean isInitialLogin) {
		super(new LoginRequest(email, password), LoginResponse.class);
		this.isInitialLogin = isInitialLogin;
	}

	@Override
	public WebServiceEvent getEvent() {
		return new LoginEvent();
	}

	@Override
	protected void onSuccess() {
		super.onSuccess();
		if (isInitialLogin) {
			TrackingUtil.trackEvent(Log.DEBUG, "user_signed_in");
		}
		// The record is stored before onLogin() is called.
		LoginManager.getInstance().setUserRecord(getGsonResponseData().getMembershipRecord());
		LoginManager.getInstance().onLogin();
	}

	@Override
	protected void onFailure() {
		super.onFailure();
		// Builds a fresh LoginEvent here and compares its error code with 7013. Only that code
		// triggers a logout; other failures change nothing in LoginManager from this method.
		if (getEvent().getErrorCode() == 7013) {
			LoginManager.getInstance().logout();
		}
	}

	@Override
	protected String getUrlSuffix() {
		return "Member/Login";
	}

	public final class LoginEvent extends WebServiceEvent { }
}

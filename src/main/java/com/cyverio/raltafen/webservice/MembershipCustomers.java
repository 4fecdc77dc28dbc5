/*
 * Registers a device for the current customer on the environment's web host, building the URL path
 * from the customer GUID. On success, the id returned by the server is persisted as the device
 * token id through LoginManager.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.RaltaFenApplication;
import com.cyverio.raltafen.webservice.request.MembershipCustomersRequest;
import com.cyverio.raltafen.webservice.response.MembershipCustomersResponse;
import com.raltafen.webservice.WebServiceMethod;

public class MembershipCustomers extends WebServiceMethod<MembershipCustomersRequest, MembershipCustomersResponse> {
	
	/**
	 * Read from LoginManager once, in the constructor, so a GUID change after construction does
	 * not reach the URL.
	 */
	String GUID = "";
	int deviceNumber = 0;
	
	public MembershipCustomers(MembershipCustomersRequest membershipCustomersRequest) {
		super(membershipCustomersRequest, MembershipCustomersResponse.class);
		
		GUID = LoginManager.getInstance().getCustomerGuid();
	}

	@Override
	protected String getUrlPrefix() {
		return RaltaFenApplication.getEnvironment().getEnvironmentUrlWeb();
	}
	
	@Override
	protected String getUrlSuffix() {
		// With GUID "abc" and deviceNumber 5 the suffix is "membership/customers/abc/devices/5".
		// With the default 0 it is "membership/customers/abc/devices/".
		return deviceNumber != 0 ? "membership/customers/" + GUID + "/devices/" + deviceNumber : "membership/customers/" + GUID + "/devices/";
	}
	
	@Override
	public WebServiceEvent getEvent() {
		return new MembershipCustomersEvent();
	}
	
	@Override
	protected void onSuccess() {
		super.onSuccess();

		LoginManager.getInstance().setAndPersistDeviceTokenId(getGsonResponseData().getId());
	}
	
	public final class MembershipCustomersEvent extends WebServiceEvent { }

}

/*
 * Fetches vehicle position markers for one trip from the environment's web host. The response is
 * parsed as a Marker array and errors as ErrorResponseRest. No request object is passed, so the
 * trip id travels only in the URL.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.RaltaFenApplication;
import com.cyverio.raltafen.model.vtod.Marker;
import com.raltafen.util.Utils;
import com.raltafen.webservice.WebServiceMethod;
import com.raltafen.webservice.response.ErrorResponseRest;

public class LocateVehicle extends WebServiceMethod<Object, Marker[]> {
	long tripId;
	
	public LocateVehicle(long tripId) {
		super(null, Marker[].class);
		this.tripId = tripId;
	}
	
	@Override
	protected String getUrlPrefix() {
		return RaltaFenApplication.getEnvironment().getEnvironmentUrlWeb();
	}
	
	@Override
    protected String getUrlSuffix() {
    	// Dev environments use the "vehiclelocatorapi" path. Elsewhere, trip 123 gives
    	// "vehiclelocator/v3/locator/123/coordinates".
    	return Utils.isDevEnvironment() ? "vehiclelocatorapi/v3/locator/" + tripId + "/coordinates" : "vehiclelocator/v3/locator/" + tripId + "/coordinates";
    }
	
	@Override
	protected Class getErrorResponseClass() {
		return ErrorResponseRest.class;
	}

	@Override
	public WebServiceEvent getEvent() {
		return new LocateVehicleEvent();
	}
	
	public final class LocateVehicleEvent extends WebServiceEvent {

	}

}

/*
 * Sends a ground booking request to "Ground/Book" and reports the outcome through an empty
 * GroundBookEvent; the caller decides at construction whether the request goes out as a PUT.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.webservice.request.GroundBookRequest;
import com.cyverio.raltafen.webservice.response.GroundBookResponse;
import com.raltafen.webservice.WebServiceMethod;

public class GroundBook extends WebServiceMethod<GroundBookRequest, GroundBookResponse> {

	boolean usePut;
	
	public GroundBook(GroundBookRequest groundBookRequest, boolean usePut) {
		super(groundBookRequest, GroundBookResponse.class);
		this.usePut = usePut;
	}
	
	/**
	 * Returns the flag fixed in the constructor rather than a constant, so one class serves both
	 * request styles.
	 */
	@Override
	protected boolean usePut() {
		return usePut;
	}

	@Override
	public WebServiceEvent getEvent() {
		return new GroundBookEvent();
	}

	@Override
	protected String getUrlSuffix() {
		return "Ground/Book";
	}
	
	public final class GroundBookEvent extends WebServiceEvent { }
}

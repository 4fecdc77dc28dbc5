/*
 * Wraps a ground availability request as a call to the "Ground/Avail" endpoint and answers with a
 * GroundAvailEvent that carries the leg flag and an optional tag. The event is a non-static inner
 * class, so each event reads TAG from the GroundAvail that created it rather than holding its own
 * copy.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.webservice.request.GroundAvailRequest;
import com.cyverio.raltafen.webservice.response.GroundAvailResponse;
import com.raltafen.webservice.WebServiceMethod;

public class GroundAvail extends WebServiceMethod<GroundAvailRequest, GroundAvailResponse> {
	boolean isSecondLeg;
	/**
	 * The two-argument constructor leaves this null, so getTag() on its events returns null.
	 */
	protected String TAG;
	
	public GroundAvail(GroundAvailRequest groundAvailRequest, boolean isSecondLeg) {
		super(groundAvailRequest, GroundAvailResponse.class);
		this.isSecondLeg = isSecondLeg;
	}
	
	public GroundAvail(GroundAvailRequest groundAvailRequest, boolean isSecondLeg, String tag) {
		super(groundAvailRequest, GroundAvailResponse.class);
		this.isSecondLeg = isSecondLeg;
		TAG = tag;
	}

	@Override
	public WebServiceEvent getEvent() {
		// Builds a new event on each call and copies the leg flag into it.
		return new GroundAvailEvent(isSecondLeg);
	}

	@Override
	protected String getUrlSuffix() {
		return "Ground/Avail";
	}
	
	public final class GroundAvailEvent extends WebServiceEvent {
		boolean isSecondLeg;
		
		public GroundAvailEvent(boolean isSecondLeg) {
			super();
			this.isSecondLeg = isSecondLeg;
		}

		public boolean isSecondLeg() {
			return isSecondLeg;
		}
		
		public String getTag() {
			return TAG;
		}
	}
}

/*
 * Reuses GroundAvail's request handling for a pickup-time lookup and only swaps the completion
 * event. Listeners can then tell it apart from a plain availability call, while the second-leg
 * flag is still passed along.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.webservice.request.GroundAvailRequest;
import com.cyverio.raltafen.webservice.response.GroundAvailResponse;
import com.raltafen.webservice.WebServiceMethod;

public class GetPickupTimes extends GroundAvail {

    public GetPickupTimes(GroundAvailRequest request, boolean isSecondLeg) {
	    super(request, isSecondLeg);
    }

    @Override
    public WebServiceEvent getEvent() {
	    // isSecondLeg here is the field inherited from GroundAvail, set by its constructor.
	    return new GetPickupTimesEvent(isSecondLeg);
    }

    public final class GetPickupTimesEvent extends WebServiceEvent {

        boolean isSecondLeg;

        public GetPickupTimesEvent(boolean isSecondLeg) {
            this.isSecondLeg = isSecondLeg;
        }

        public boolean isSecondLeg() {
            return isSecondLeg;
        }

    }
}

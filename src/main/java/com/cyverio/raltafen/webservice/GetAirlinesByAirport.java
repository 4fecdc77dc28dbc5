/*
 * Requests the airlines for one airport code, wrapping the code in a request object. A second-leg
 * flag goes from the constructor into each completion event, so a listener can tell the two kinds
 * of lookups apart.
 */
package com.cyverio.raltafen.webservice;

import com.cyverio.raltafen.webservice.request.GetAirlinesByAirportRequest;
import com.cyverio.raltafen.webservice.response.GetAirlinesByAirportResponse;
import com.raltafen.webservice.WebServiceMethod;

public class GetAirlinesByAirport extends WebServiceMethod<GetAirlinesByAirportRequest, GetAirlinesByAirportResponse> {

    /**
     * Set once in the constructor and copied into every event that getEvent builds, so the event
     * keeps the value it had when the call was made.
     */
    boolean isSecondLeg;

    public GetAirlinesByAirport(String airportCode, boolean isSecondLeg) {
	    super(new GetAirlinesByAirportRequest(airportCode), GetAirlinesByAirportResponse.class);
	    this.isSecondLeg = isSecondLeg;
    }

    @Override
    public WebServiceEvent getEvent() {
	    return new GetAirlinesByAirportEvent(isSecondLeg);
    }

    @Override
    protected String getUrlSuffix() {
        return "Utility/GetAirlinesByAirport";
    }

    public final class GetAirlinesByAirportEvent extends WebServiceEvent {

        boolean isSecondLeg;

        public GetAirlinesByAirportEvent(boolean isSecondLeg) {
            this.isSecondLeg = isSecondLeg;
        }

        public boolean isSecondLeg() {
            return isSecondLeg;
        }
    }
}

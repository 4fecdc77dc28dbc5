/*
 * Request body holding a single airport code, passed through unchanged from the caller.
 */
package com.cyverio.raltafen.webservice.request;

import com.raltafen.webservice.request.BaseRequest;

public final class GetAirlinesByAirportRequest extends BaseRequest {

    String airportCode;

    public GetAirlinesByAirportRequest(String airportCode) {
        this.airportCode = airportCode;
    }
}

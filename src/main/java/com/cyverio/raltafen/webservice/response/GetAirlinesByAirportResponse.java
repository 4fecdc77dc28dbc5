/*
 * Response listing the airlines for an airport; the getter returns the stored list directly, and
 * it is null when none was set.
 */
package com.cyverio.raltafen.webservice.response;

import com.cyverio.raltafen.model.vtod.Airline;
import com.raltafen.webservice.response.BaseResponse;

import java.util.ArrayList;

public final class GetAirlinesByAirportResponse extends BaseResponse
{
    private ArrayList<Airline> airlines;

    public ArrayList<Airline> getAirlines()
    {
        return airlines;
    }
}

/*
 * Final response holding a list of Airport values, which are read through one getter.
 */
package com.cyverio.raltafen.webservice.response;

import com.cyverio.raltafen.model.vtod.Airport;
import com.raltafen.webservice.response.BaseResponse;

import java.util.ArrayList;

public final class GetServicedAirportsResponse extends BaseResponse
{
    private ArrayList<Airport> airports;

    /**
     * Hands back the field itself, not a copy; this class never sets it.
     */
    public ArrayList<Airport> getAirports()
    {
        return airports;
    }
}

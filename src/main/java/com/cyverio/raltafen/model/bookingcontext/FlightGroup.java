/*
 * A list group of airline flights headed by an airport. The name/code constructor passes no header
 * text. The header-text constructor leaves the name and code null.
 */
package com.cyverio.raltafen.model.bookingcontext;

import com.cyverio.raltafen.model.vtod.AirlineFlight;
import com.raltafen.list.ExpandableListGroup;

public class FlightGroup extends ExpandableListGroup<AirlineFlight> {
    String airportName;
    String airportCode;

    public FlightGroup(String name, String code)
    {
        super(null);
        airportName = name;
        airportCode = code;
    }

    public FlightGroup(String headerText)
    {
        super(headerText);
    }

    public String getAirportCode()
    {
        return airportCode;
    }

    /**
     * Needs a non-null code. For example, name Central with code CEN gives "Central (CEN)", and an
     * empty code gives just the name.
     */
    public String getAirportString()
    {
        if(airportCode.isEmpty())
            return airportName;

        return airportName + " (" + airportCode + ")";
    }
}

/*
 * Holds flight status details as raw strings and turns the departure or arrival time into a short
 * display string. The package-private fields have no setters, so they are filled only from this
 * package or by reflection. getFlightTimeString parses a timestamp with a fixed ISO-like pattern
 * and reformats it with a shared short date format.
 */
package com.cyverio.raltafen.model.vtod;

import com.raltafen.util.Utils;

import org.joda.time.LocalDateTime;

public class FlightInformationRecord
{
    String airlineCode;
    String flightNumber;
    String departureTime;
    String arrivalTime;
    String status;
    String terminal;
    String baggageClaim;
    String gate;
    String recordGenerationDateTime;

    public String getAirlineCode()
    {
        return airlineCode;
    }

    public String getFlightNumber()
    {
        return flightNumber;
    }

    public String getDepartureTime()
    {
        return departureTime;
    }

    public String getArrivalTime()
    {
        return arrivalTime;
    }

    /**
     * Departure takes priority: when departureTime is non-null, arrivalTime is never consulted,
     * even if the departure year is below 1900 and null results.
     */
    public String getFlightTimeString()
    {
        if (departureTime != null)
        {
            // The pattern expects input such as "2015-06-01T14:30:00" with no zone or fraction;
            // the result is rendered in DATE_FORMAT_SHORT_ALT.
            LocalDateTime departureTimeLocal = Utils.Date.stringToDateLocal(departureTime, "yyyy-MM-dd'T'HH:mm:ss");
            if (departureTimeLocal.getYear() < 1900) // pre-1900 year is treated as no valid time
            {
                return null;
            }
            return Utils.Date.dateToString(departureTimeLocal, Utils.DATE_FORMAT_SHORT_ALT);
        }
        else if (arrivalTime != null)
        {
            // Used only when departureTime is null; if both are null the method returns null.
            LocalDateTime arrivalTimeLocal = Utils.Date.stringToDateLocal(arrivalTime, "yyyy-MM-dd'T'HH:mm:ss");
            if (arrivalTimeLocal.getYear() < 1900) // pre-1900 year is treated as no valid time
            {
                return null;
            }
            return Utils.Date.dateToString(arrivalTimeLocal, Utils.DATE_FORMAT_SHORT_ALT);
        }
        return null;
    }

    public String getStatus()
    {
        return status;
    }

    public String getTerminal()
    {
        return terminal;
    }

    public String getBaggageClaim()
    {
        return baggageClaim;
    }

    public String getGate()
    {
        return gate;
    }
}

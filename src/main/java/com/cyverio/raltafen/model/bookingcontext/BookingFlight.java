/*
 * Represents an airport pickup or drop-off as a route stop, built from an Airport or from a name
 * and code. The airline, flight number, type and time are filled in later by setters.
 * toPickupDropoffStop sends the airline data and airport data as two separate parts of the stop.
 * setFlightTime marks the time dirty until the flag is cleared by a caller. copy and
 * makeCopyForRoundTrip build new instances that keep different subsets of the fields.
 */
package com.cyverio.raltafen.model.bookingcontext;

import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.vtod.AirlineFlight;
import com.cyverio.raltafen.model.vtod.Airport;
import com.cyverio.raltafen.model.vtod.AirportInfo;
import com.cyverio.raltafen.model.vtod.PickupDropoffStop;
import com.raltafen.util.Utils;

import org.joda.time.LocalDateTime;

// A convenience class for representing flights as a route stop.
public class BookingFlight extends RouteStop {
	
	/**
	 * These are the two flight-type values, and domestic is the fallback codeContext when no type
	 * is set.
	 */
	public static final String FLIGHT_TYPE_DOMESTIC = "Domestic";
    public static final String FLIGHT_TYPE_INTERNATIONAL = "International";

	private String airportCode;
	private String airportName;

	private String airlineName;
	private String airlineCode;

	private LocalDateTime flightDateTime;
	private LocalDateTime multiLegDateTime;

	private String flightType = FLIGHT_TYPE_DOMESTIC;
	private String flightNumber;
	/**
	 * Set to true only by setFlightTime and cleared only through setFlightTimeDirty. New instances
	 * and copies start false.
	 */
	private boolean isFlightTimeDirty;

	private Airport airport;
    private String connectingAirportCode;

    public BookingFlight() {
	}

	/**
	 * Copies the airport's code and name into this stop's own fields while also keeping the
	 * Airport reference.
	 */
	public BookingFlight(Airport airport) {
		this();
		this.airport = airport;
		this.airportCode = airport.getAirportCode();
		this.airportName = airport.getAirportName();
	}
	
	/**
	 * Leaves the airport reference null, so getAirport returns null for stops built this way.
	 */
	public BookingFlight(String airportName, String airportCode) {
		super();
		this.airportName = airportName;
		this.airportCode = airportCode;
	}
	
	@Override
	public boolean isFlight() {
		return true;
	}

	public Airport getAirport() { return airport; }

	public String getAirportCode() {
		return airportCode;
	}

	public void setAirportCode(String airportCode) {
		this.airportCode = airportCode;
	}

	public String getAirlineName() {
		return airlineName;
	}

	public String getAirlineCode() {
		return airlineCode;
	}

	public String getAirportName() {
		return airportName;
	}

	public void setAirportName(String airportName) {
		this.airportName = airportName;
	}

	public void setAirlineDetails(String airlineCode, String airlineName) {
		this.airlineCode = airlineCode;
		this.airlineName = airlineName;
	}

	public LocalDateTime getFlightTime() {
		return flightDateTime;
	}

	public void setFlightTime(LocalDateTime flightTime) {
		this.flightDateTime = flightTime;
		this.isFlightTimeDirty = true;
	}

	public LocalDateTime getMultiLegDateTime() {
		return multiLegDateTime;
	}

	public void setMultiLegDateTime(LocalDateTime multiLegDateTime) {
		this.multiLegDateTime = multiLegDateTime;
	}

	public String getFlightType() {
		return flightType;
	}

	public void setFlightType(String flightType) {
		this.flightType = flightType;
	}
	
	public String getFlightNumber() {
		return flightNumber;
	}

	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}

	public String getConnectingAirportCode() {
		return connectingAirportCode;
	}

	public void setConnectingAirportCode(String connectingAirportCode) {
		this.connectingAirportCode = connectingAirportCode;
	}

	/**
	 * A flight has no street address or location names, so these RouteStop accessors return null.
	 */
	@Override
	public String getAddressLine() {
		return null;
	}

	@Override
	public String getLocationName() {
		return null;
	}

    @Override
    public String getUserLocationName() {
        return null;
    }

    /**
     * Builds the stop from the airline code, type, flight number and time, plus an AirportInfo
     * holding the airport code, connecting airport code and pickup flag.
     */
    @Override
	public PickupDropoffStop toPickupDropoffStop(boolean pickup) {
		PickupDropoffStop stop = new PickupDropoffStop();
		AirlineFlight flight = new AirlineFlight();
		flight.setCode(airlineCode);
		// A null or empty flight type is sent as the domestic value.
		if (flightType != null && flightType.length() != 0) {
			flight.setCodeContext(flightType);
		} else {
			flight.setCodeContext(FLIGHT_TYPE_DOMESTIC);
		}
		flight.setFlightNumber(flightNumber);		
		
		// Without a flight time, a placeholder date 340 days ahead is sent
		if (flightDateTime == null) {
			flight.setFlightDateTime(LocalDateTime.now().plusDays(340));
		} else {
			flight.setFlightDateTime(flightDateTime);
		}

		stop.setAirline(flight);
		
		// Here, airport info is kept separately from the flight
		AirportInfo airportInfo = new AirportInfo(airportCode, connectingAirportCode, pickup);
		stop.setAirportInfo(airportInfo);
		
		return stop;
	}

	/**
	 * Pickup labels the stored time with the localized "departs at" text, and drop-off with
	 * "arrives at".
	 */
	public String getFlightDateTimeDisplayString(boolean pickup) {
		String flightDateTimeString = "";
		if (pickup) {
			flightDateTimeString = Utils.getDirectionalTime(flightDateTime, Utils.getString(R.string.departs_at));
		} else {
			flightDateTimeString = Utils.getDirectionalTime(flightDateTime, Utils.getString(R.string.arrives_at));
		}
		return flightDateTimeString;
	}

	/**
	 * Same labels as above, but the time comes from the given AirlineFlight, not from this stop.
	 */
	public String getFlightDateTimeDisplayString(AirlineFlight airlineFlight, boolean pickup) {
		String flightDateTimeString = "";
		if (pickup) {
			flightDateTimeString = Utils.getDirectionalTime(airlineFlight.getFlightDateTime(), Utils.getString(R.string.departs_at));
		} else {
			flightDateTimeString = Utils.getDirectionalTime(airlineFlight.getFlightDateTime(), Utils.getString(R.string.arrives_at));
		}
		return flightDateTimeString;
	}

	public boolean isFlightTimeDirty() {
		return isFlightTimeDirty;
	}

	public void setFlightTimeDirty(boolean isFlightTimeDirty) {
		this.isFlightTimeDirty = isFlightTimeDirty;
	}

	
	// Convenience functions
	// A member-by-member copy of this Flight (without the dirty flag)
	// Useful when you want to create a new flight with the same attributes, but then
	// want to change a specific variable
	public BookingFlight copy() {
		// Fields are copied by reference, so the Airport and date-time objects are shared with the
		// original.
		BookingFlight bf = new BookingFlight();
		bf.airport = airport;
		bf.airportName = airportName;
		bf.airportCode = airportCode;
		bf.airlineName = airlineName;
		bf.airlineCode = airlineCode;
		bf.flightDateTime = flightDateTime;
		bf.multiLegDateTime = multiLegDateTime;
		bf.flightType = flightType;
		bf.flightNumber = flightNumber;
		bf.connectingAirportCode = connectingAirportCode;
		return bf;
	}

	/**
	 * Returns false whenever this flight has no time. Otherwise the time, type and airport code
	 * must be equal, and the airline code and flight number must be equal or both null.
	 */
	public boolean equals(BookingFlight flight) {
		if (this.flightDateTime != null
				&& this.flightDateTime.equals(flight.getFlightTime())
				&& this.flightType.equals(flight.getFlightType())
				&& this.airportCode.equals(flight.getAirportCode())
				&& ((this.airlineCode != null && this.airlineCode.equals(flight.getAirlineCode()))
                        || (this.airlineCode == null && flight.getAirlineCode() == null))
				&& ((this.flightNumber != null && this.flightNumber.equals(flight.getFlightNumber())
                        || (this.flightNumber == null && flight.getFlightNumber() == null)))) {
			return true;
		}
		return false;
	}
	
	@Override
	public String toString() {
		// Renders, for example, "Heathrow (LHR)", and prints "null" for any unset part.
		return airportName + " (" + airportCode + ")";
	}

	@Override
	public BookingFlight makeCopyForRoundTrip() {
		// Keeps only the airport name, code and flight type. The airline, number, times,
		// connecting code and Airport reference start unset for the return leg.
		BookingFlight bf = new BookingFlight();
		bf.airportName = this.airportName;
		bf.airportCode = this.airportCode;
		bf.flightType = this.flightType;
		return bf;
	}
}

/*
 * Describes a flight by code, number, airport and international flag, and keeps its flight and
 * multi-leg times as text. Setters format LocalDateTime values into yyyy-MM-dd'T'HH:mm:ss text.
 * The getters parse that text back with the same pattern on each call, so any stored string must
 * follow it.
 */
package com.cyverio.raltafen.model.vtod;

import com.cyverio.raltafen.R;
import com.raltafen.util.Utils;

import org.joda.time.LocalDateTime;

public final class AirlineFlight {
	private String code;
	private String flightNumber;
	/**
	 * Stored as text rather than as a date; getFlightDateTimeString exposes the raw value.
	 */
	private String flightDateTime;
	private String multiLegDateTime;
	private String codeContext;
	private boolean isInternational;
	private String airportCode;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}
	
	public String getFlightDateTimeString() {
		return flightDateTime;
	}
    /**
     * Parses the stored time and passes it with a label to Utils.getDirectionalTime: the departing
     * string resource when isAirport is true, the arriving-at one otherwise.
     */
    public String getFlightDateTimeDisplayString(boolean isAirport) {
        LocalDateTime dateTime = Utils.Date.stringToDateLocal(flightDateTime, "yyyy-MM-dd'T'HH:mm:ss");
        return Utils.getDirectionalTime(dateTime, Utils.getString(isAirport ? R.string.departing : R.string.arriving_at));
    }


	public LocalDateTime getFlightDateTime() {
		return Utils.Date.stringToDateLocal(flightDateTime, "yyyy-MM-dd'T'HH:mm:ss");
	}

	/**
	 * Because the pattern stops at seconds, a time set with milliseconds comes back from the
	 * getter without them.
	 */
	public void setFlightDateTime(LocalDateTime flightDateTime) {
		this.flightDateTime = Utils.Date.dateToString(flightDateTime, "yyyy-MM-dd'T'HH:mm:ss");
	}

	public LocalDateTime getMultiLegDateTime() {
		return Utils.Date.stringToDateLocal(multiLegDateTime, "yyyy-MM-dd'T'HH:mm:ss");
	}

	public void setMultiLegDateTime(LocalDateTime multiLegDateTime) {
		this.multiLegDateTime = Utils.Date.dateToString(multiLegDateTime, "yyyy-MM-dd'T'HH:mm:ss");
	}

	public String getCodeContext() {
		return codeContext;
	}

	public void setCodeContext(String codeContext) {
		this.codeContext = codeContext;
	}

	public boolean isInternational() {
		return isInternational;
	}

	public void setInternational(boolean isInternational) {
		this.isInternational = isInternational;
	}

	public String getAirportCode() {
		return airportCode;
	}

	public void setAirportCode(String airportCode) {
		this.airportCode = airportCode;
	}
}

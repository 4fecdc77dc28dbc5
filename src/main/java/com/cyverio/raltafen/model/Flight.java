/*
 * Holds one flight: airline, flight number, origin and destination airports, a domestic flag, and
 * arrival and departure times. The times are stored as strings in the pattern
 * yyyy-MM-dd'T'HH:mm:ss and converted to and from LocalDateTime through Utils.Date on every get
 * and set. update fills the object from a BookingFlight and places the booking's single airport
 * according to whether the flight is a departure or an arrival.
 */
package com.cyverio.raltafen.model;

import com.cyverio.raltafen.model.bookingcontext.BookingFlight;
import com.raltafen.util.Utils;

import org.joda.time.LocalDateTime;

public class Flight extends MetaObject {
	Airline airline;
	Airport destinationAirport;
	String number;
	Airport originAirport;
	String arrivalDateTime;
	String departureDateTime;
	boolean isDomestic;

	public Airport getOriginAirport() {
		return originAirport;
	}

	public void setOriginAirport(Airport originAirport) {
		this.originAirport = originAirport;
	}

	public Airport getDestinationAirport() {
		return destinationAirport;
	}

	public void setDestinationAirport(Airport destinationAirport) {
		this.destinationAirport = destinationAirport;
	}

	public Airline getAirline() {
		return airline;
	}

	public void setAirline(Airline airline) {
		this.airline = airline;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * Each call parses the stored string again with the fixed pattern, so the object keeps only
	 * the text form of the time.
	 */
	public LocalDateTime getArrivalDateTime() {
		return Utils.Date.stringToDateLocal(arrivalDateTime, "yyyy-MM-dd'T'HH:mm:ss");
	}

	public void setArrivalDateTime(LocalDateTime arrivalDateTime) {
		this.arrivalDateTime = Utils.Date.dateToString(arrivalDateTime, "yyyy-MM-dd'T'HH:mm:ss");
	}

	public LocalDateTime getDepartureDateTime() {
		return Utils.Date.stringToDateLocal(departureDateTime, "yyyy-MM-dd'T'HH:mm:ss");
	}

	public void setDepartureDateTime(LocalDateTime departureDateTime) {
		this.departureDateTime = Utils.Date.dateToString(departureDateTime, "yyyy-MM-dd'T'HH:mm:ss");
	}

	public boolean isDomestic() {
		return isDomestic;
	}

	public void setDomestic(boolean isDomestic) {
		this.isDomestic = isDomestic;
	}

	/**
	 * The booking gives one airport and an optional connecting airport. For a departure the
	 * booking airport becomes the origin and the connecting airport, or null, becomes the
	 * destination. For an arrival the roles are swapped: for example, airport A with connection C
	 * gives origin C and destination A, and without a connection it gives origin null. A time is
	 * copied only when the booking marks it dirty, and then the opposite time is cleared. The
	 * airline must already be set, because it is changed in place and not replaced.
	 */
	public void update(BookingFlight bookingFlight, boolean isDeparture, boolean isDomestic) {
		setDomestic(isDomestic);

		Airport airport = new Airport(bookingFlight.getAirportCode());

		Airport connectingAirport = null;
		if (bookingFlight.getConnectingAirportCode() != null) {
			connectingAirport = new Airport(bookingFlight.getConnectingAirportCode());
		}

		airline.setCode(bookingFlight.getAirlineCode());
		airline.setName(bookingFlight.getAirlineName());
		number = bookingFlight.getFlightNumber();

		if (isDeparture) {
			if (bookingFlight.isFlightTimeDirty()) {
				// The arrival time is cleared right after so the flight holds only the departure
				// time taken from the booking.
				setDepartureDateTime(bookingFlight.getFlightTime());
				setArrivalDateTime(null);
			}

			originAirport = airport;

			if (connectingAirport != null) {
				destinationAirport = connectingAirport;
			} else {
				destinationAirport = null;
			}
		} else {
			if (bookingFlight.isFlightTimeDirty()) {
				setArrivalDateTime(bookingFlight.getFlightTime());
				setDepartureDateTime(null);
			}

			destinationAirport = airport;


			if (connectingAirport != null) {
				originAirport = connectingAirport;
			} else {
				originAirport = null;
			}
		}
	}
}

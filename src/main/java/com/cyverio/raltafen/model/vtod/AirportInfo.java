/*
 * Pairs an arrival and a departure location, each wrapping a location code, with null-safe getters
 * for the codes.
 */
package com.cyverio.raltafen.model.vtod;

public final class AirportInfo {
	private ArrivalDeparture arrival;
	private ArrivalDeparture departure;

	public AirportInfo() {
	}
	
	/**
	 * The first code always fills the side chosen by toAirport: arrival when true, departure when
	 * false. The second code fills the other side only if it is non-empty. For example, AAA and an
	 * empty code with toAirport false give departure AAA and arrival null.
	 */
	public AirportInfo(String arrivalCode, String departureCode, boolean toAirport) {
		if (toAirport) {
			arrival = new ArrivalDeparture(arrivalCode);
			if (departureCode != null && departureCode.length() > 0) {
				departure = new ArrivalDeparture(departureCode);
			}
		} else {
			departure = new ArrivalDeparture(arrivalCode);
			if (departureCode != null && departureCode.length() > 0) {
				arrival = new ArrivalDeparture(departureCode);
			}
		}
	}

	public ArrivalDeparture getArrival() {
		return arrival;
	}

	public String getArrivalCode() {
		return arrival == null ? null : arrival.getLocationCode();
	}
	
	public void setArrival(ArrivalDeparture arrival) {
		this.arrival = arrival;
	}
	
	public void setArrival(String locationCode) {
		this.arrival = new ArrivalDeparture(locationCode);
	}

	public ArrivalDeparture getDeparture() {
		return departure;
	}

	public String getDepartureCode() {
		return departure == null ? null : departure.getLocationCode();
	}

	public void setDeparture(ArrivalDeparture departure) {
		this.departure = departure;
	}
	
	public void setDeparture(String locationCode) {
		this.departure = new ArrivalDeparture(locationCode);
	}
}

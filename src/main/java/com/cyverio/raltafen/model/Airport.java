/*
 * An airport known by the location code given to its constructor; locationName has no setter here
 * and starts out null.
 */
package com.cyverio.raltafen.model;

public class Airport extends MetaObject {
	String locationCode;
	String locationName;

	public Airport(String locationCode) {
		this.locationCode = locationCode;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public String getLocationName() {
		return locationName;
	}
}

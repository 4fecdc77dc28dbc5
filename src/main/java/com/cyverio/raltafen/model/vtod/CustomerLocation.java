/*
 * Read-only view of a customer's position on a trip: coordinates, an approximate-location flag and
 * route order. Fields have package access and this class has no setters.
 */
package com.cyverio.raltafen.model.vtod;

public class CustomerLocation {
	long tripId;
	double latitude;
	double longitude;
	boolean isApproximateLocation;
	int routeOrder;

	public long getTripId() {
		return tripId;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public boolean isApproximateLocation() {
		return isApproximateLocation;
	}

	public int getRouteOrder() {
		return routeOrder;
	}
}

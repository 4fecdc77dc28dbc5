/*
 * Stands in for Google Maps SDK's com.google.android.gms.maps.model.LatLng: a latitude/longitude pair,
 * with only the members the app uses.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

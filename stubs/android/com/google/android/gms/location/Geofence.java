/*
 * Stands in for Play services' Geofence (play-services-location): a geofence as a GeofencingEvent
 * names it, by its request id (the app uses the airport code).
 */
package com.google.android.gms.location;

public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;

    String getRequestId();
}

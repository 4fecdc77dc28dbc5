/*
 * Stands in for Play services' GeofencingEvent (play-services-location). A geofence transition reaches the
 * app as the intent GeofenceTransitionIntentService receives; here that intent carries plain extras:
 *   EXTRA_TRANSITION   int, the transition (the app acts on Geofence.GEOFENCE_TRANSITION_ENTER)
 *   EXTRA_REQUEST_IDS  String[], the request ids of the triggering geofences (the airport codes)
 *   EXTRA_LOCATION     android.location.Location, where the device was when it triggered
 *   EXTRA_ERROR_CODE   int, set only when the geofence service failed
 * e.g. new Intent(context, GeofenceTransitionIntentService.class)
 *          .putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
 *          .putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new String[] {"SFO"})
 *          .putExtra(GeofencingEvent.EXTRA_LOCATION, location)
 */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {

    public static final String EXTRA_TRANSITION = "geofence_transition";
    public static final String EXTRA_REQUEST_IDS = "geofence_request_ids";
    public static final String EXTRA_LOCATION = "geofence_location";
    public static final String EXTRA_ERROR_CODE = "geofence_error_code";

    private final Intent intent;

    private GeofencingEvent(Intent intent) {
        this.intent = intent;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent);
    }

    public boolean hasError() {
        return intent.hasExtra(EXTRA_ERROR_CODE);
    }

    public int getErrorCode() {
        return intent.getIntExtra(EXTRA_ERROR_CODE, -1);
    }

    public int getGeofenceTransition() {
        return intent.getIntExtra(EXTRA_TRANSITION, -1);
    }

    public List<Geofence> getTriggeringGeofences() {
        String[] ids = intent.getStringArrayExtra(EXTRA_REQUEST_IDS);
        if (ids == null)
            return null;
        List<Geofence> geofences = new ArrayList<>();
        for (final String id : ids)
            geofences.add(() -> id);
        return geofences;
    }

    public Location getTriggeringLocation() {
        return intent.getParcelableExtra(EXTRA_LOCATION);
    }
}

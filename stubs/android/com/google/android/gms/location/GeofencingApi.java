/*
 * Stands in for Play services' geofencing API (play-services-location), the device's geofencing. It keeps
 * the geofences registered, by request id, and the PendingIntent given with them, and does no location
 * work: entering a geofence is played by sending that PendingIntent with the transition's extras, as
 * GeofencingEvent reads them, e.g.
 *   LocationServices.GeofencingApi.getPendingIntent().send(context, 0, new Intent()
 *          .putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
 *          .putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new String[] {"SFO"})
 *          .putExtra(GeofencingEvent.EXTRA_LOCATION, location))
 */
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingApi {

    private final Map<String, Geofence> geofences = new LinkedHashMap<>();
    private PendingIntent pendingIntent;

    public void addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        for (Geofence geofence : request.getGeofences())
            geofences.put(geofence.getRequestId(), geofence);
        this.pendingIntent = pendingIntent;
    }

    /** The geofences registered, in the order first registered. */
    public List<Geofence> getGeofences() {
        return new ArrayList<>(geofences.values());
    }

    /** The PendingIntent given with the latest registration. */
    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}

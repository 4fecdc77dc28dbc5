/*
 * Stands in for Play services' fused location provider (play-services-location). Its fixes are those of
 * the device's GPS as Android's LocationManager gives them: the last known location of the GPS provider,
 * and its updates at the request's interval on the main thread. A test gives the device a position with
 * Robolectric's ShadowLocationManager (setLastKnownLocation / simulateLocation on GPS_PROVIDER).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    public Location getLastLocation(GoogleApiClient client) {
        return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, listener, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        locationManager(client).removeUpdates(listener);
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}

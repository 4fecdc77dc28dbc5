/*
 * Stands in for Play services' LocationServices (play-services-location): the Api added to a
 * GoogleApiClient, the fused location provider, whose fixes come from Android's LocationManager, and the
 * geofencing API, which keeps the geofences registered.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final GeofencingApi GeofencingApi = new GeofencingApi();
}

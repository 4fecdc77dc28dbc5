/*
 * Stands in for Play services' LocationServices (play-services-location): the Api added to a
 * GoogleApiClient and the fused location provider, whose fixes come from Android's LocationManager.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}

/*
 * Stand-in for the Google Maps SDK's OnMapReadyCallback (see SupportMapFragment): told when the map
 * object is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

/*
 * Stands in for Play services' LocationListener (play-services-location). The fused provider stand-in
 * hands it to Android's LocationManager, so it is one of Android's location listeners: onLocationChanged
 * receives each fix.
 */
package com.google.android.gms.location;

public interface LocationListener extends android.location.LocationListener {
}

/*
 * Stand-in for the Google Maps SDK's CameraUpdate (see GoogleMap): a change of the camera, made by
 * CameraUpdateFactory.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition camera);
}

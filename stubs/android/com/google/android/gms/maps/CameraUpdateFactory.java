/*
 * Stand-in for the Google Maps SDK's CameraUpdateFactory (see GoogleMap): the camera changes the app
 * asks for, applied to the map's camera position.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera) {
                return new CameraPosition(latLng, camera.zoom, camera.tilt, camera.bearing);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera) {
                return new CameraPosition(camera.target, zoom, camera.tilt, camera.bearing);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera) {
                return cameraPosition;
            }
        };
    }

    /**
     * Centres the bounds and takes the zoom at which their larger span, in degrees, fills the smaller
     * side of the given area less the padding (256 pixels span 360 degrees at zoom 0).
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera) {
                double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                        bounds.northeast.longitude - bounds.southwest.longitude);
                double pixels = Math.max(Math.min(width, height) - 2 * padding, 1);
                float zoom = (float) Math.min(21, Math.log(pixels * 360 / 256 / Math.max(span, 1e-6)) / Math.log(2));
                return new CameraPosition(bounds.getCenter(), Math.max(zoom, 2), camera.tilt, camera.bearing);
            }
        };
    }
}

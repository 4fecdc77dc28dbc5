/*
 * Stand-in for the Google Maps SDK's Marker (see GoogleMap): a marker the map keeps, with the place,
 * turn and title the app gives it.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private float rotation;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        rotation = options.getRotation();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getTitle() {
        return title;
    }
}

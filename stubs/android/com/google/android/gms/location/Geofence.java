/*
 * Stands in for Play services' Geofence (play-services-location): a geofence as a GeofencingEvent
 * names it, by its request id (the app uses the airport code). The Builder keeps the request id; the
 * region, expiry and transitions are not applied, as the geofencing stand-in does no location work.
 */
package com.google.android.gms.location;

public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;

    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder {
        private String requestId;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radiusMeters) {
            return this;
        }

        public Builder setExpirationDuration(long millis) {
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            return this;
        }

        public Geofence build() {
            final String id = requestId;
            return () -> id;
        }
    }
}

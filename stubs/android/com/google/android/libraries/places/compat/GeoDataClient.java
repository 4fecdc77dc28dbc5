/*
 * Stands in for Google Places compat's GeoDataClient. The app only keeps a reference to it; its place
 * searches go through com.raltafen.task.Place*Task to the replacement server.
 */
package com.google.android.libraries.places.compat;

public class GeoDataClient {
}

/*
 * Stands in for Google Places compat's Places entry point: hands out the GeoDataClient stand-in.
 */
package com.google.android.libraries.places.compat;

import android.content.Context;

public class Places {

    public static GeoDataClient getGeoDataClient(Context context) {
        return new GeoDataClient();
    }
}

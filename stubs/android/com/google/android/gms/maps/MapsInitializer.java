/*
 * Stand-in for the Google Maps SDK's MapsInitializer. The served SDK draws through the Google Play
 * services app, which is absent here; this one has no renderer to load, so initializing reports at
 * once that the renderer asked for is in use.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public enum Renderer { LEGACY, LATEST }

    public static void initialize(Context context, Renderer preferredRenderer, OnMapsSdkInitializedCallback callback) {
        if (callback != null)
            callback.onMapsSdkInitialized(preferredRenderer == null ? Renderer.LATEST : preferredRenderer);
    }
}

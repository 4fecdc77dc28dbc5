/*
 * Stand-in for the Google Maps SDK's BitmapDescriptor (see GoogleMap): a marker's image, from a
 * drawable resource or a bitmap (neither set: the default marker). Made by BitmapDescriptorFactory.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}

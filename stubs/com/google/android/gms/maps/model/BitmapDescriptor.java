/*
 * Stand-in for the Google Maps model class of the same name (the renderer runs only inside Play
 * services on a device; see README).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * An icon: a drawable resource, a bitmap or the default marker in a hue.
 */
public final class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;
    final float hue;

    BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.hue = hue;
    }

    public int getResourceId() {
        return resourceId;
    }
}

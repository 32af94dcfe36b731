/*
 * Stand-in for the Google Maps model class of the same name (the renderer runs only inside Play
 * services on a device; see README).
 */
package com.google.android.gms.maps.model;

/**
 * The app's data draws no polygons: android-maps-utils only checks for this type.
 */
public final class Polygon {
    private Polygon() {
    }
}

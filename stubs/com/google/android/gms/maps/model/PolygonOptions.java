/*
 * Stand-in for the Google Maps model class of the same name (the renderer runs only inside Play
 * services on a device; see README).
 */
package com.google.android.gms.maps.model;

/**
 * The app's data draws no polygons: android-maps-utils' styles only create these options.
 */
public final class PolygonOptions {
}

/*
 * Stand-in for the Google Maps model class of the same name (the renderer runs only inside Play
 * services on a device; see README).
 */
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public Gap(float length) {
        super(length);
    }

    @Override
    public String toString() {
        return "[Gap: length=" + length + "]";
    }
}

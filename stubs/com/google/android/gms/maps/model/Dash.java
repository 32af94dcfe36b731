/*
 * Stand-in for the Google Maps model class of the same name (the renderer runs only inside Play
 * services on a device; see README).
 */
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {
    public Dash(float length) {
        super(length);
    }

    @Override
    public String toString() {
        return "[Dash: length=" + length + "]";
    }
}

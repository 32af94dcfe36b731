/*
 * Stand-in for the Google Maps callback of the same name (the renderer runs only inside Play
 * services on a device; see README).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}

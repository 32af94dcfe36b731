/*
 * Stand-in for the Google Maps camera update (the renderer runs only inside Play services on a
 * device; see README): computes the new camera from the current one and the map's size.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}

/*
 * Stand-in for the Google Maps model class of the same name (the renderer runs only inside Play
 * services on a device; see README).
 */
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A tile overlay on the stand-in map, with the options it was added with.
 */
public final class TileOverlay {
    private final List<TileOverlay> map;
    private final TileOverlayOptions options;

    public TileOverlay(List<TileOverlay> map, TileOverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    public TileProvider getTileProvider() { return options.getTileProvider(); }

    public float getZIndex() { return options.getZIndex(); }

    public void remove() {
        map.remove(this);
    }
}

/*
 * Stand-in for the Google Maps model class of the same name (the renderer runs only inside Play
 * services on a device; see README).
 */
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A line on the stand-in map, with the options it was added with.
 */
public final class Polyline {
    private final List<Polyline> map;
    private final PolylineOptions options;

    public Polyline(List<Polyline> map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    public List<LatLng> getPoints() { return options.getPoints(); }

    public int getColor() { return options.getColor(); }

    public float getWidth() { return options.getWidth(); }

    public float getZIndex() { return options.getZIndex(); }

    public List<PatternItem> getPattern() { return options.getPattern(); }

    public boolean isVisible() { return options.isVisible(); }

    public void setVisible(boolean visible) { options.visible(visible); }

    public void setZIndex(float zIndex) { options.zIndex(zIndex); }

    public void setClickable(boolean clickable) { options.clickable(clickable); }

    public void remove() {
        map.remove(this);
    }
}

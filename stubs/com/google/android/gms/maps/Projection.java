/*
 * Stand-in for the Google Maps projection (the renderer runs only inside Play services on a
 * device; see README): Mercator screen positions around the camera's target, for a map of the
 * given size whose world is 256 pixels wide at zoom 0.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.maps.android.projection.SphericalMercatorProjection;

public class Projection {
    private final SphericalMercatorProjection world;
    private final com.google.maps.android.projection.Point center;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.world = new SphericalMercatorProjection(256 * Math.pow(2, camera.zoom));
        this.center = world.toPoint(camera.target);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        com.google.maps.android.projection.Point point = world.toPoint(location);
        return new Point((int) Math.round(point.x - center.x + width / 2.0),
                (int) Math.round(point.y - center.y + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        return world.toLatLng(new com.google.maps.android.projection.Point(
                point.x + center.x - width / 2.0, point.y + center.y - height / 2.0));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight,
                new LatLngBounds(nearLeft, farRight));
    }
}

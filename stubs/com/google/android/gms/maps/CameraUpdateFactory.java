/*
 * Stand-in for the Google Maps camera updates (the renderer runs only inside Play services on a
 * device; see README).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.projection.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;

public final class CameraUpdateFactory {
    private static final float MAX_ZOOM = 21;

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(target, zoom, 0, 0);
            }
        };
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit in the given size less the
     * padding on each side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width,
            final int height, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight) {
                SphericalMercatorProjection world = new SphericalMercatorProjection(256);
                Point sw = world.toPoint(bounds.southwest), ne = world.toPoint(bounds.northeast);
                double spanX = Math.max(ne.x - sw.x, 1e-9), spanY = Math.max(sw.y - ne.y, 1e-9);
                double scale = Math.min((width - 2 * padding) / spanX, (height - 2 * padding) / spanY);
                float zoom = (float) Math.min(MAX_ZOOM, Math.max(0, Math.log(scale) / Math.log(2)));
                LatLng center = world.toLatLng(new Point((sw.x + ne.x) / 2, (sw.y + ne.y) / 2));
                return new CameraPosition(center, zoom, 0, 0);
            }
        };
    }
}

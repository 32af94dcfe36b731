/*
 * Static helpers for a GoogleMap. They cover camera moves that fit bounds or center on a point, a
 * restyled copy of a polyline to draw over the original, screen-space dispersal of markers around
 * a point, and Web Mercator math that turns a pixel viewport into geographic bounds. Every camera
 * change goes through animateCamera. The bounds helpers that take a View use its current width and
 * height, which are zero before layout.
 */
package gov.mo.dot.timm.maps;

import android.graphics.Point;
import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.projection.SphericalMercatorProjection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import timber.log.Timber;

public class MapsHelper {

    /**
     * Copies only the points, width and z-index of the source and sets the new color. For example,
     * width 12 with multiplier 0.5 at z-index 3 plus increment 1 gives width 6 at z-index 4, drawn
     * above the original line.
     */
    public static PolylineOptions getCenterPolylineOptions(PolylineOptions polylineOptions, int color, float widthMultiplier, float zIndexIncrement) {
        PolylineOptions centerPolylineOptions = new PolylineOptions();
        centerPolylineOptions.addAll(polylineOptions.getPoints());
        centerPolylineOptions.color(color);
        centerPolylineOptions.width(polylineOptions.getWidth() * widthMultiplier);
        centerPolylineOptions.zIndex(polylineOptions.getZIndex() + zIndexIncrement);
        return centerPolylineOptions;
    }

    /**
     * The collection must hold at least one item, because building an empty LatLngBounds throws
     * IllegalStateException.
     */
    public static <T extends ClusterItem> void zoomToBounds(GoogleMap map, View view, Collection<T> items, int padding) {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        // extend bounds to include points
        for (T item : items) {
            bounds.include(item.getPosition());
        }
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), view.getWidth(), view.getHeight(), padding));
    }

    public static void zoomToBounds(GoogleMap map, View view, String wkt, int padding) {
        if (wkt == null) return;
        try {
            // Needs at least four comma-separated numbers, x before y with the south-west corner
            // first. For example, "-94.6,36.0,-89.1,40.6" puts the south-west corner at
            // 36.0,-94.6. A null string returns early, and parse failures are only logged, leaving
            // the camera unchanged.
            String[] fields = wkt.split(",");
            double x1, y1, x2, y2;
            x1 = Double.parseDouble(fields[0]);
            y1 = Double.parseDouble(fields[1]);
            x2 = Double.parseDouble(fields[2]);
            y2 = Double.parseDouble(fields[3]);
            zoomToBounds(map, view, y2, x2, y1, x1, padding);
        } catch (NumberFormatException | UnsupportedOperationException e) {
            Timber.e(e);
        }
    }

    /**
     * The first pair is taken as the north-east corner and the second as the south-west.
     * LatLngBounds rejects a south-west latitude above the north-east one.
     */
    public static void zoomToBounds(GoogleMap map, View view, double lat1, double lng1, double lat2, double lng2, int padding) {
        final LatLng
                ne = new LatLng(lat1, lng1),
                sw = new LatLng(lat2, lng2);
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(sw, ne),
                view.getWidth(),
                view.getHeight(),
                padding));
    }

    public static void zoomToLocation(GoogleMap map, Location location, float zoom) {
        zoomToPosition(map, location.getLatitude(), location.getLongitude(), zoom);
    }

    public static void zoomToPosition(GoogleMap map, double latitude, double longitude, float zoom) {
        zoomToPosition(map, new LatLng(latitude, longitude), zoom);
    }

    public static void zoomToPosition(GoogleMap map, LatLng position, float zoom) {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
    }

    public static void zoomIn(GoogleMap map, CameraPosition currentCamera, float increment) {
        // Keeps the current target and adds the increment, so zoom 10 with increment 1.5 animates
        // to 11.5.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentCamera.target, currentCamera.zoom + increment));
    }

    public static void zoomOut(GoogleMap map, CameraPosition currentCamera, float decrement) {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentCamera.target, currentCamera.zoom - decrement));
    }

    /**
     * Disperse markers around a center position
     *
     * @param projection      Screen/geo ratio, used to calculate valid circle radius based on zoom level
     * @param position        Center position
     * @param radius          Screen radius, probably larger than the marker's dimensions
     * @param numberOfMarkers Number of markers
     * @return Marker positions around an origin position
     */
    public static Collection<LatLng> disperse(Projection projection, LatLng position, double radius, int numberOfMarkers) {
        List<LatLng> result = new ArrayList<>();
        // Works in screen pixels: the center is projected to a point, offset by the radius at
        // evenly spaced angles, then projected back. The same pixel radius therefore covers less
        // ground as the zoom increases.
        Point p = projection.toScreenLocation(position);

        double
                step = 360D / numberOfMarkers,
                latitude, longitude;
        // Counts down from numberOfMarkers to 1, so the angles run from 360 degrees down to one
        // step; with 4 markers they are 360, 270, 180 and 90. Zero or negative counts return an
        // empty list.
        int i = numberOfMarkers;
        while (i > 0) {
            double angle = (i * step / 180) * Math.PI;
            // Cosine drives the y offset and screen y grows downward, so the 360 degree position
            // sits directly below the center and the 90 degree one to its right.
            latitude = p.y + Math.cos(angle) * radius;
            longitude = p.x + Math.sin(angle) * radius;
            // Offsets are truncated to whole pixels before being projected back.
            result.add(projection.fromScreenLocation(new Point((int) longitude, (int) latitude)));
            i--;
        }
        return result;
    }

    public static LatLngBounds computeBounds(LatLng position, int width, int height, float zoom) {
        // One world spans computeMapWidth(zoom) pixels, so pixel offsets convert to degrees at
        // that zoom.
        SphericalMercatorProjection proj = new SphericalMercatorProjection(computeMapWidth(zoom));
        com.google.maps.android.projection.Point pos = proj.toPoint(position);
        int
                halfWidth = width / 2,
                halfHeight = height / 2;
        // Half sizes are clamped to the point's pixel coordinates so the left and top edges never
        // fall below zero. At zoom 0 (a 256 px world), LatLng 0,0 projects to 128,128, and a 300
        // by 100 view gives half sizes 128 and 50.
        if (halfWidth > pos.x) halfWidth = (int) pos.x;
        if (halfHeight > pos.y) halfHeight = (int) pos.y;
        // Projected y grows southward, so adding halfHeight gives the south-west corner and
        // subtracting it gives the north-east.
        double
                pos1X = pos.x - halfWidth,
                pos1Y = pos.y + halfHeight,
                pos2X = pos.x + halfWidth,
                pos2Y = pos.y - halfHeight;
        com.google.maps.android.projection.Point
                pos1 = new com.google.maps.android.projection.Point(pos1X, pos1Y),
                pos2 = new com.google.maps.android.projection.Point(pos2X, pos2Y);
        LatLng
                sw = proj.toLatLng(pos1),
                ne = proj.toLatLng(pos2);
        return new LatLngBounds(sw, ne);
    }

    /**
     * Calculates the number of pixels a Google Map occupies on each axis at zoom level
     *
     * @param zoom zoom level
     * @return the number of pixels the Google Map occupies, horizontally (or vertically)
     */
    public static int computeMapWidth(float zoom) {
        // max width = 256px * 2 ^ zoom
        return (int) (256.0f * computeScaleFactor(zoom));
    }

    /**
     * Calculates the map scale factor at a zoom level
     *
     * @param zoom zoom level
     * @return 2 ^ zoom
     */
    public static double computeScaleFactor(float zoom) {
        // Fractional zooms give fractional factors: zoom 1.5 gives about 2.83, which
        // computeMapWidth truncates to 724 pixels.
        return Math.pow(2D, zoom);
    }
}

/*
 * A GeoJSON line-string style that also carries a stroke pattern, such as dashes or dots, on the
 * inherited polyline options and passes that pattern into the options it produces.
 */
package gov.mo.dot.timm.maps;

import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.data.geojson.GeoJsonLineStringStyle;

import java.util.List;

public class PatternedGeoJsonLineStringStyle extends GeoJsonLineStringStyle {

    public List<PatternItem> getPattern() {
        return mPolylineOptions.getPattern();
    }

    public void setPattern(List<PatternItem> pattern) {
        // Stores the pattern on the inherited options, then tells observers the style changed.
        mPolylineOptions.pattern(pattern);
        styleChanged();
    }

    @Override
    public PolylineOptions toPolylineOptions() {
        // Returns a new options object with color, clickable, geodesic, pattern, visibility, width
        // and z-index copied, so later edits to the result leave the style untouched.
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(mPolylineOptions.getColor());
        polylineOptions.clickable(mPolylineOptions.isClickable());
        polylineOptions.geodesic(mPolylineOptions.isGeodesic());
        polylineOptions.pattern(mPolylineOptions.getPattern());
        polylineOptions.visible(mPolylineOptions.isVisible());
        polylineOptions.width(mPolylineOptions.getWidth());
        polylineOptions.zIndex(mPolylineOptions.getZIndex());
        return polylineOptions;
    }

    private void styleChanged() {
        // The changed flag is set first, because under java.util.Observable rules notifyObservers
        // does nothing unless the flag is set.
        setChanged();
        notifyObservers();
    }
}

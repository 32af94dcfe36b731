/*
 * Lets several layers share the one info-window adapter and the one click listener a GoogleMap
 * accepts. Each view request asks the registered adapters in turn and returns the first non-null
 * view. A click is passed on to every registered listener.
 */
package gov.mo.dot.timm.maps;

import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashSet;
import java.util.Set;

public class InfoWindowManager implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {

    /**
     * These are hash sets, so adding the same object twice has no effect and the iteration order
     * is not fixed; if two adapters return a view for one marker, which one wins is not fixed
     * either.
     */
    private final Set<GoogleMap.InfoWindowAdapter> adapters = new HashSet<>();
    private final Set<GoogleMap.OnInfoWindowClickListener> clickListeners = new HashSet<>();

    /**
     * Returns this so registrations can be chained.
     */
    public InfoWindowManager addAdapter(GoogleMap.InfoWindowAdapter adapter) {
        this.adapters.add(adapter);

        return this;
    }

    public InfoWindowManager addClickListener(GoogleMap.OnInfoWindowClickListener listener) {
        this.clickListeners.add(listener);

        return this;
    }

    @Nullable
    @Override
    public View getInfoWindow(Marker marker) {
        for (GoogleMap.InfoWindowAdapter adapter : this.adapters) {
            View result = adapter.getInfoWindow(marker);

            if (result != null) {
                return result;
            }
        }

        // Null when no adapter claims the marker, so the map falls back to its own rendering.
        return null;
    }

    @Nullable
    @Override
    public View getInfoContents(Marker marker) {
        for (GoogleMap.InfoWindowAdapter adapter : this.adapters) {
            View result = adapter.getInfoContents(marker);

            if (result != null) {
                return result;
            }
        }

        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Every listener receives every click, so each must check for itself whether the marker is
        // one of its own.
        for (GoogleMap.OnInfoWindowClickListener listener : this.clickListeners) {
            listener.onInfoWindowClick(marker);
        }
    }
}

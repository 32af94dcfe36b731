/*
 * Fans a map's single marker click and drag callbacks out to any number of registered listeners,
 * since a GoogleMap holds only one listener of each kind. Listeners sit in hash sets, so they are
 * called in no set order and adding the same one twice has no effect. The add methods return this
 * so calls can be chained.
 */
package gov.mo.dot.timm.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashSet;
import java.util.Set;

public class MarkerEventManager implements GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener {

    private final Set<GoogleMap.OnMarkerClickListener> clickListeners = new HashSet<>();
    private final Set<GoogleMap.OnMarkerDragListener> dragListeners = new HashSet<>();

    public MarkerEventManager addClickListener(GoogleMap.OnMarkerClickListener listener) {
        clickListeners.add(listener);
        return this;
    }

    public MarkerEventManager addDragListener(GoogleMap.OnMarkerDragListener listener) {
        dragListeners.add(listener);
        return this;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        boolean handled = false;
        for (GoogleMap.OnMarkerClickListener listener : clickListeners) {
            // Each listener is called even after one has consumed the click, because the call
            // happens before the OR.
            boolean consumed = listener.onMarkerClick(marker);
            handled = handled || consumed;
        }
        // True if any listener returned true, which tells the map to skip its default marker click
        // behaviour.
        return handled;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        // Drag events reach every drag listener, and none of them can stop the others from being
        // called.
        for (GoogleMap.OnMarkerDragListener listener : dragListeners) {
            listener.onMarkerDragStart(marker);
        }
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        for (GoogleMap.OnMarkerDragListener listener : dragListeners) {
            listener.onMarkerDrag(marker);
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        for (GoogleMap.OnMarkerDragListener listener : dragListeners) {
            listener.onMarkerDragEnd(marker);
        }
    }
}

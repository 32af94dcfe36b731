/*
 * Passes one camera idle callback on to many listeners, since GoogleMap holds only one
 * OnCameraIdleListener. The map is given this object, and each interested listener, such as a
 * cluster layer manager, is added here.
 */
package gov.mo.dot.timm.maps;

import com.google.android.gms.maps.GoogleMap;

import java.util.HashSet;
import java.util.Set;

public class CameraEventManager implements GoogleMap.OnCameraIdleListener {
    /**
     * A HashSet ignores a listener added twice, and it calls listeners in no fixed order.
     */
    private final Set<GoogleMap.OnCameraIdleListener> idleListeners = new HashSet<>();

    public CameraEventManager addIdleListener(GoogleMap.OnCameraIdleListener listener) {
        idleListeners.add(listener);
        // Returning this lets several additions be chained.
        return this;
    }

    @Override
    public void onCameraIdle() {
        for (GoogleMap.OnCameraIdleListener listener : idleListeners) {
            listener.onCameraIdle();
        }
    }
}

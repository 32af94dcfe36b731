/*
 * Base for map layers that can be loaded, removed and switched on or off. It holds the context and
 * the map they draw on. Subclasses choose where the enabled flag is stored, and reloadLayer and
 * toggleLayerEnabled are built on the abstract methods.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;

abstract class BaseLayerManager {
    private final Context context;

    protected Context getContext() {
        return context;
    }

    private final GoogleMap map;

    protected GoogleMap getMap() {
        return map;
    }

    BaseLayerManager(@NonNull Context context, @NonNull GoogleMap map) {
        this.context = context;
        this.map = map;
    }

    /**
     * Removing first keeps loadLayer, which adds to what is already there, from drawing anything
     * twice.
     */
    public void reloadLayer() {
        removeLayer();
        loadLayer();
    }

    public abstract void loadLayer();

    public abstract void removeLayer();

    public abstract boolean isLayerEnabled();

    public abstract void setLayerEnabled(boolean layerEnabled);

    public boolean toggleLayerEnabled() {
        // Reads the current flag, stores its opposite and returns the new value, so false becomes
        // true.
        boolean layerEnabled = !isLayerEnabled();
        setLayerEnabled(layerEnabled);
        return layerEnabled;
    }
}

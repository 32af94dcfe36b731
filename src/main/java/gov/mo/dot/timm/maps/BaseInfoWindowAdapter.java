/*
 * Base for info window adapters in the cluster layers. It keeps the context and the renderer so
 * subclasses can map a marker back to its cluster item. BaseClusterLayerManager creates it by
 * reflection and passes in the renderer it built.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

abstract class BaseInfoWindowAdapter<T extends ClusterItem> implements GoogleMap.InfoWindowAdapter {
    private final Context context;

    protected Context getContext() {
        return context;
    }

    private final DefaultClusterRenderer<T> renderer;

    protected DefaultClusterRenderer<T> getRenderer() {
        return renderer;
    }

    /**
     * Package-private, so a concrete adapter has to declare its own public constructor for the
     * reflective lookup to find.
     */
    BaseInfoWindowAdapter(@NonNull Context context, @NonNull DefaultClusterRenderer<T> renderer) {
        this.context = context;
        this.renderer = renderer;
    }
}

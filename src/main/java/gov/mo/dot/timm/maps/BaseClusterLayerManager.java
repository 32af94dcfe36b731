/*
 * Runs a map layer whose items are grouped by a ClusterManager. The renderer and info window
 * adapter are given as classes and built by reflection during construction. Subclasses supply
 * items through onLoadItems: loadLayer adds them and reclusters when the layer is enabled, and
 * removeLayer clears them. Marker, info window, drag and camera idle callbacks are passed on to
 * the cluster manager or its marker manager, so this object has to receive those map callbacks for
 * clicks and reclustering to work.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.lang.reflect.Constructor;
import java.util.Set;

abstract class BaseClusterLayerManager<T extends ClusterItem, R extends DefaultClusterRenderer<T>, W extends BaseInfoWindowAdapter<T>>
        extends BaseLayerManager implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnCameraIdleListener {
    private static final String TAG = BaseClusterLayerManager.class.getSimpleName();

    private final Class<T> typeOfItem;

    protected Class<T> getTypeOfItem() {
        return typeOfItem;
    }

    private final Class<R> typeOfRenderer;

    protected Class<R> getTypeOfRenderer() {
        return typeOfRenderer;
    }

    private final Class<W> typeOfAdapter;

    protected Class<W> getTypeOfAdapter() {
        return typeOfAdapter;
    }

    private final ClusterManager<T> clusterManager;

    public ClusterManager<T> getClusterManager() {
        return clusterManager;
    }

    BaseClusterLayerManager(@NonNull Context context, @NonNull GoogleMap map, @NonNull Class<T> typeOfItem,
                            @NonNull Class<R> typeOfRenderer, @NonNull Class<W> typeOfAdapter) {
        super(context, map);

        this.typeOfItem = typeOfItem;
        this.typeOfRenderer = typeOfRenderer;
        this.typeOfAdapter = typeOfAdapter;
        // Created before init runs, because init hands this manager to the renderer and to the
        // marker collection.
        this.clusterManager = new ClusterManager<>(context, map);

        // Runs from the constructor after all three class fields are set, since it reads them.
        init();
    }

    private void init() {
        try {
            // The renderer class needs a public constructor taking exactly (Context, GoogleMap,
            // ClusterManager), as CameraClusterRenderer has.
            Constructor<R> constRenderer = getTypeOfRenderer().getConstructor(Context.class, GoogleMap.class, ClusterManager.class);
            R renderer = constRenderer.newInstance(getContext(), getMap(), getClusterManager());
            getClusterManager().setRenderer(renderer);

            // The adapter constructor is looked up by the renderer's concrete class. The adapter
            // therefore needs a public constructor whose second parameter is exactly that class,
            // and one declared with DefaultClusterRenderer would not match.
            Constructor<W> constAdapter = getTypeOfAdapter().getConstructor(Context.class, getTypeOfRenderer());
            W adapter = constAdapter.newInstance(getContext(), renderer);
            // Attached to the cluster manager's marker collection, so getInfoWindow below reaches
            // it through the marker manager.
            getClusterManager().getMarkerCollection().setOnInfoWindowAdapter(adapter);
        } catch (Exception e) {
        }
    }

    @Override
    public void loadLayer() {
        // A disabled layer adds nothing, while removeLayer clears regardless of the flag.
        if (!isLayerEnabled()) { return; }

        getClusterManager().addItems(onLoadItems());
        // Recomputes clusters at once, so new items are drawn without waiting for a later
        // reclustering.
        getClusterManager().cluster();
    }

    @Override
    public void removeLayer() {
        getClusterManager().clearItems();
        // Reclustering after clearing takes the old markers off the map.
        getClusterManager().cluster();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The marker manager picks the adapter of the collection that owns this marker.
        return getClusterManager().getMarkerManager().getInfoWindow(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return getClusterManager().getMarkerManager().getInfoContents(marker);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        getClusterManager().onInfoWindowClick(marker);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A true return consumes the click, which stops the map's default behaviour.
        return getClusterManager().onMarkerClick(marker);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        getClusterManager().getMarkerManager().onMarkerDragStart(marker);
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        getClusterManager().getMarkerManager().onMarkerDrag(marker);
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        getClusterManager().getMarkerManager().onMarkerDragEnd(marker);
    }

    @Override
    public void onCameraIdle() {
        // Lets the cluster manager regroup items for the new zoom.
        getClusterManager().onCameraIdle();
    }

    /**
     * Called on every loadLayer while the layer is enabled. Its items are added to those already
     * present, so reloadLayer (remove, then load) is the way to replace them.
     */
    protected abstract Set<T> onLoadItems();
}

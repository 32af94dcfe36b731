/*
 * Draws camera clusters and markers. Every cluster bubble gets the same camera fill colour, and
 * each single camera marker takes its title, snippet and icon from its CameraClusterItem before
 * the default renderer finishes the options. Its public (Context, GoogleMap, ClusterManager)
 * constructor is the one BaseClusterLayerManager looks up by reflection.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import gov.mo.dot.timm.R;

public class CameraClusterRenderer extends DefaultClusterRenderer<CameraClusterItem> {
    private final Context context;

    public CameraClusterRenderer(Context context, GoogleMap map, ClusterManager<CameraClusterItem> clusterManager) {
        super(context, map, clusterManager);

        this.context = context;
    }

    @Override
    protected int getColor(int clusterSize) {
        // clusterSize is ignored, so a cluster of 5 cameras and one of 500 share one colour.
        return ContextCompat.getColor(context, R.color.camera_cluster_fill);
    }

    @Override
    protected void onBeforeClusterItemRendered(CameraClusterItem item, MarkerOptions markerOptions) {
        markerOptions.title(item.getTitle());
        markerOptions.snippet(item.getSnippet());
        markerOptions.icon(item.getIcon());

        super.onBeforeClusterItemRendered(item, markerOptions);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<CameraClusterItem> cluster) {
        // Defers to the default renderer's minimum cluster size.
        return super.shouldRenderAsCluster(cluster);
    }
}

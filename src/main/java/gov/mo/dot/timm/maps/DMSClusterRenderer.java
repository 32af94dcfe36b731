/*
 * Draws DMS items with the map-utils DefaultClusterRenderer. Before each marker is drawn, the
 * item's title, snippet and icon are copied into its options, and every cluster gets the same fill
 * colour.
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

public class DMSClusterRenderer extends DefaultClusterRenderer<DMSClusterItem> {

    /**
     * Kept because getColor needs a Context to resolve the colour resource.
     */
    private final Context context;

    public DMSClusterRenderer(Context context, GoogleMap map, ClusterManager<DMSClusterItem> clusterManager) {
        super(context, map, clusterManager);

        this.context = context;
    }

    @Override
    protected int getColor(int clusterSize) {
        // clusterSize is ignored, so clusters of any size share one colour.
        return ContextCompat.getColor(this.context, R.color.dms_cluster_fill);
    }

    @Override
    protected void onBeforeClusterItemRendered(DMSClusterItem item, MarkerOptions markerOptions) {
        markerOptions.title(item.getTitle());
        markerOptions.snippet(item.getSnippet());
        markerOptions.icon(item.getIcon());

        // Called after the fields are set, so the default handling works on the filled-in options.
        super.onBeforeClusterItemRendered(item, markerOptions);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<DMSClusterItem> cluster) {
        // Delegates unchanged to the default clustering rule.
        return super.shouldRenderAsCluster(cluster);
    }
}

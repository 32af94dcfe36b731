/*
 * Draws every issue as its own marker, copying title, snippet, icon and z-index from the cluster
 * item onto the marker options before the base renderer handles them.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class IssueClusterRenderer
        extends DefaultClusterRenderer<IssueClusterItem> {

    public IssueClusterRenderer(Context context, GoogleMap map, ClusterManager<IssueClusterItem> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(IssueClusterItem item, MarkerOptions markerOptions) {
        // The snippet string is rebuilt from the model each time an item is rendered.
        markerOptions.title(item.getTitle())
                .snippet(item.getSnippet())
                .icon(item.getIcon())
                .zIndex(item.getZIndex());
        // Runs after the fields are set, so the base method receives the filled options.
        super.onBeforeClusterItemRendered(item, markerOptions);
    }

    /**
     * Returning false for every cluster, whatever its size, means no grouped cluster icon is ever
     * drawn.
     */
    @Override
    protected boolean shouldRenderAsCluster(Cluster<IssueClusterItem> cluster) {
        // always render an individual marker
        return false;
    }
}

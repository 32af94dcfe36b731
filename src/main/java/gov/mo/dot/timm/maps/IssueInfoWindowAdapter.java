package gov.mo.dot.timm.maps;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import gov.mo.dot.timm.R;

/**
 * Fills the standard info window frame with an Issue's title, snippet and timestamp.
 */
public class IssueInfoWindowAdapter extends BaseInfoWindowAdapter<IssueClusterItem> {

    public IssueInfoWindowAdapter(@NonNull Context context, @NonNull IssueClusterRenderer renderer) {
        super(context, renderer);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // use the default window frame with custom contents
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Stays null for markers this renderer does not know, which leaves the map to draw its
        // default contents. A null timestamp shows as empty text.
        View contents = null;
        // get the cluster item object for the marker
        IssueClusterItem clusterItem = getRenderer().getClusterItem(marker);
        if (clusterItem != null) {
            // use the inflater to inflate the cluster item info window
            contents = LayoutInflater.from(getContext())
                    .inflate(R.layout.info_window_contents_issue, null);

            // set title, snippet, and timestamp
            ((TextView) contents.findViewById(R.id.title)).setText(clusterItem.getTitle());
            ((TextView) contents.findViewById(R.id.snippet)).setText(clusterItem.getSnippet());
            ((TextView) contents.findViewById(R.id.timestamp)).setText(clusterItem.getTimestamp());
        }
        return contents;
    }
}

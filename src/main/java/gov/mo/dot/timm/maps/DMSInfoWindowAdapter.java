/*
 * Builds the info-window body for DMS markers, filling the title, message and timestamp from the
 * marker's cluster item, and leaves the frame to the map's default.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import gov.mo.dot.timm.R;

public class DMSInfoWindowAdapter extends BaseInfoWindowAdapter<DMSClusterItem> {

    public DMSInfoWindowAdapter(@NonNull Context context, @NonNull DMSClusterRenderer renderer) {
        super(context, renderer);
    }

    @Nullable
    @Override
    public View getInfoContents(Marker marker) {
        // A null item means the marker does not belong to this renderer; returning null lets
        // InfoWindowManager try its other adapters.
        final DMSClusterItem item = getRenderer().getClusterItem(marker);
        View view = null;

        if (item != null) {
            // Inflated with no parent, because the map takes the view only to draw it.
            view = LayoutInflater.from(getContext()).inflate(R.layout.info_window_contents_dms, null);
            ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.snippet)).setText(item.getSnippet());
            ((TextView) view.findViewById(R.id.timestamp)).setText(item.getTimestamp());
        }

        return view;
    }

    @Nullable
    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame around getInfoContents.
        return null;
    }
}

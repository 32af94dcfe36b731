/*
 * Presents a DMS model as a map cluster item. Position comes from its latitude and longitude, the
 * title from its description and the snippet from its message. It always uses the same marker icon
 * and adds a formatted timestamp line for the info window.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import gov.mo.dot.timm.R;
import gov.mo.dot.timm.model.DMS;

import java.text.DateFormat;
import java.util.Date;

public class DMSClusterItem extends BaseClusterItem<DMS> {

    /**
     * Medium date style with short time style, in the default locale at the moment the class
     * loads.
     */
    private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

    public DMSClusterItem(@NonNull Context context, @NonNull DMS item) {
        super(context, item);
    }

    @Override
    public LatLng getPosition() {
        // A new LatLng is built on each call from the model's current coordinates.
        return new LatLng(getModel().getLatitude(), getModel().getLongitude());
    }

    @Override
    public String getTitle() {
        return getModel().getDescription();
    }

    @Override
    public String getSnippet() {
        return getModel().getMessage();
    }

    @Override
    public BitmapDescriptor getIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_dms);
    }

    public String getTimestamp() {
        // The result stays null when the model has no timestamp; DMSInfoWindowAdapter passes it
        // straight to setText, so the timestamp line is then empty.
        String result = null;
        Date timestamp = getModel().getTimestamp();

        if (timestamp != null) {
            String dateString = DATE_FORMAT.format(timestamp);

            // The formatted date is placed into the marker_timestamp format resource.
            result = getContext().getString(R.string.marker_timestamp, dateString);
        }

        return result;
    }
}

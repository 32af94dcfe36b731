/*
 * Presents a Camera model as a clusterable map marker. The position comes from its latitude and
 * longitude, the title is a fixed string resource, the snippet is its description, and every
 * camera uses the same drawable icon. getImageUrl passes on the model's image URL.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import gov.mo.dot.timm.R;
import gov.mo.dot.timm.model.Camera;

public final class CameraClusterItem extends BaseClusterItem<Camera> {
    public CameraClusterItem(@NonNull Context context, @NonNull Camera camera) {
        super(context, camera);
    }

    @Override
    public LatLng getPosition() {
        // Built fresh on each call. LatLng wraps longitude, so a stored 190 becomes -170, and it
        // clamps latitude to the range -90 to 90.
        return new LatLng(getModel().getLatitude(), getModel().getLongitude());
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.marker_title_camera);
    }

    @Override
    public String getSnippet() {
        return getModel().getDescription();
    }

    @Override
    public BitmapDescriptor getIcon() {
        // A new descriptor is made from the drawable on each call.
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_camera);
    }

    public String getImageUrl() {
        return getModel().getImageUrl();
    }
}

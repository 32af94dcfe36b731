/*
 * Base for map items that a ClusterManager can place. It wraps a model through BaseItem, and each
 * subclass supplies the marker icon along with the position, title and snippet that ClusterItem
 * requires.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.maps.android.clustering.ClusterItem;

import gov.mo.dot.timm.model.BaseItem;
import gov.mo.dot.timm.model.Model;

abstract class BaseClusterItem<T extends Model> extends BaseItem<T> implements ClusterItem {
    BaseClusterItem(@NonNull Context context, @NonNull T model) {
        super(context, model);
    }

    public abstract BitmapDescriptor getIcon();
}

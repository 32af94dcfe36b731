/*
 * Fills a cluster layer from Realm. onLoadItems queries every stored object of the model type,
 * narrowed by the onQueryCreated hook. It wraps mObj.clone() of each result in the item type
 * through that type's (Context, model) constructor. Items receive the clone rather than the query
 * result, which belongs to a Realm instance closed before the method returns.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import gov.mo.dot.timm.model.Model;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Set;

abstract class BaseDataLayerManager<T extends BaseClusterItem<M>, M extends Model,
        R extends DefaultClusterRenderer<T>, W extends BaseInfoWindowAdapter<T>>
        extends BaseClusterLayerManager<T, R, W> {
    private static final String TAG = BaseDataLayerManager.class.getSimpleName();

    private final Class<M> typeOfModel;

    protected Class<M> getTypeOfModel() {
        return typeOfModel;
    }

    BaseDataLayerManager(@NonNull Context context, @NonNull GoogleMap map, @NonNull Class<T> typeOfItem,
                         @NonNull Class<M> typeOfModel, @NonNull Class<R> typeOfRenderer,
                         @NonNull Class<W> typeOfAdapter) {
        super(context, map, typeOfItem, typeOfRenderer, typeOfAdapter);

        this.typeOfModel = typeOfModel;
    }

    @Override
    protected Set<T> onLoadItems() {
        Set<T> result = new HashSet<>();

        Realm realm = Realm.getDefaultInstance();
        RealmQuery<M> query = onQueryCreated(realm.where(getTypeOfModel()));
        RealmResults<M> objects = query.findAll();
        try {
            for (M mObj : objects) {
                Class<?> clazz = getTypeOfItem();
                // The item class needs a public constructor taking exactly (Context, model class),
                // for example CameraClusterItem(Context, Camera) with Camera as the model.
                Constructor<?> constructor = clazz.getConstructor(Context.class, getTypeOfModel());
                T item = (T) constructor.newInstance(getContext(), mObj.clone());
                result.add(item);
            }
        } catch (Exception e) {
        } finally {
            // Closed in finally, so the Realm instance is released even when reflection throws.
            // The set keeps whatever items were built before that point.
            realm.close();
        }
        return result;
    }

    /**
     * Hook for subclasses to add filters or sorting. By default it returns every object of the
     * model type.
     */
    protected RealmQuery<M> onQueryCreated(@NonNull RealmQuery<M> query) {
        return query;
    }
}

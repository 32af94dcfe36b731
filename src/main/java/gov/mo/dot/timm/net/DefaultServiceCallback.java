/*
 * Handles the result of an asynchronous feed request for one model type. It replaces that type's
 * stored items in the default Realm, reports errors to Crashlytics and posts an Event on the
 * default EventBus so listeners learn the outcome. The item class passed at construction decides
 * which stored rows are cleared and which type listeners see. Conditions and travelway features
 * are also cleared when a request fails.
 */
package gov.mo.dot.timm.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.CustomEvent;

import gov.mo.dot.timm.model.Condition;
import gov.mo.dot.timm.model.Container;
import gov.mo.dot.timm.model.Model;
import gov.mo.dot.timm.model.TravelwayFeature;

import io.realm.Realm;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DefaultServiceCallback<M extends Model, C extends Container<M>> implements Callback<C> {

    /**
     * Identifies the model both for deletion in Realm and for listeners that filter events by
     * type.
     */
    private final Class<M> typeOfItem;

    protected Class<M> getTypeOfItem() {
        return typeOfItem;
    }

    public DefaultServiceCallback(@NonNull final Class<M> typeOfItem) {
        this.typeOfItem = typeOfItem;
    }

    @Override
    public void onResponse(@NonNull final Call<C> call, @NonNull final Response<C> response) {
        // Stash the result into the local repository. An error response keeps the stored items,
        // except conditions and travelway features, which are cleared as in onFailure.
        if (response.isSuccessful() || Condition.class.equals(typeOfItem) || TravelwayFeature.class.equals(typeOfItem)) {
            // A successful response with a null body also empties the stored items for this type.
            refreshItems(typeOfItem, response.body());
        }

        if (!response.isSuccessful()) {
            // A bad status is only logged as a custom event; there is no throwable, so no
            // exception is recorded.
            Crashlytics.getInstance().answers.logCustom(new CustomEvent("Data Error")
                .putCustomAttribute("URL", call.request().url().toString())
                .putCustomAttribute("Description", "Response not succcessful")
            );
        }

        // Posted after the store has been updated, so listeners reading Realm see the new items.
        // getError stays null here even for failed responses.
        EventBus.getDefault().post(new Event<M>() {
            @Override
            public Class<M> getTypeOfItem() {
                return DefaultServiceCallback.this.getTypeOfItem();
            }

            @Override
            public boolean isFailure() {
                return !response.isSuccessful();
            }

            @Override
            public Throwable getError() {
                return null;
            }
        });
    }

    @Override
    public void onFailure(@NonNull final Call<C> call, @NonNull final Throwable t) {
        // Conditions and travelway features are cleared from the local repository when the request fails.
        final Class<M> typeOfItem = getTypeOfItem();
        if (Condition.class.equals(typeOfItem) || TravelwayFeature.class.equals(typeOfItem)) {
            refreshItems(typeOfItem, null);
        }

        Crashlytics.getInstance().answers.logCustom(new CustomEvent("Data Error")
            .putCustomAttribute("URL", call.request().url().toString())
            .putCustomAttribute("Description", t.getLocalizedMessage())
        );

        // Besides the custom event, the throwable itself is recorded with its stack trace.
        Crashlytics.getInstance().core.logException(t);

        // Always reports failure and carries the throwable, unlike the response path, whose error
        // is always null.
        EventBus.getDefault().post(new Event<M>() {
            @Override
            public Class<M> getTypeOfItem() {
                return DefaultServiceCallback.this.getTypeOfItem();
            }

            @Override
            public boolean isFailure() {
                return true;
            }

            @Override
            public Throwable getError() {
                return t;
            }
        });
    }

    /**
     * Replaces rather than merges: every stored item of the type is deleted and the container's
     * items are inserted in one transaction. A null container or a null or empty list therefore
     * leaves none stored. It opens and closes its own Realm instance on the calling thread.
     */
    private void refreshItems(@NonNull final Class<M> typeOfItem, @Nullable final C container) {
        final Realm instance = Realm.getDefaultInstance();
        instance.beginTransaction();
        instance.delete(typeOfItem);
        if (container != null) {
            final List<M> items = container.getItems();
            if (items != null && items.size() > 0) {
                instance.insert(items);
            }
        }
        instance.commitTransaction();
        instance.close();
    }


    /**
     * Outcome posted to the bus. TravelwayFeaturesTask.CallbackEvent implements it too, so
     * listeners get the same shape from either path.
     */
    public interface Event<T extends Model> {

        boolean isFailure();

        Throwable getError();

        Class<T> getTypeOfItem();

    }

}

package gov.mo.dot.timm.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import gov.mo.dot.timm.model.TravelwayFeature;
import gov.mo.dot.timm.model.TravelwayFeatureCoordinate;
import gov.mo.dot.timm.util.CallbackTask;

import io.realm.Realm;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class TravelwayFeaturesTask extends CallbackTask<Call<ResponseBody>, Void, TravelwayFeaturesTask.CallbackEvent> {

    @SuppressWarnings("unused")
    private static final String TAG = "TravelwayFeaturesTask";

    private final Gson gson;

    public static class CallbackEvent implements DefaultServiceCallback.Event<TravelwayFeature> {

        private Throwable error;

        private boolean isFailure;

        private final Class<TravelwayFeature> typeOfItem = TravelwayFeature.class;

        public void setError(final Throwable error) {
            this.error = error;
        }

        public void setFailure(final boolean failure) {
            isFailure = failure;
        }

        @Override
        public Class<TravelwayFeature> getTypeOfItem() {
            return typeOfItem;
        }

        @Override
        public boolean isFailure() {
            return isFailure;
        }

        @Override
        public Throwable getError() {
            return error;
        }

    }


    /**
     * Create an instance of {@code TravelwayFeaturesTask} with a callback to handle the result of {@code doInBackground}.
     *
     * @param callback callback to handle result of {@code doInBackground}
     */
    public TravelwayFeaturesTask(@Nullable final Callback<CallbackEvent> callback) {
        this(DefaultService.Factory.getDefaultGson(), callback);
    }

    /**
     * Create an instance of {@code TravelwayFeaturesTask} with a {@link Gson} and a callback to handle the result of {@code doInBackground}.
     *
     * @param gson     Gson to process Traveler data
     * @param callback callback to handle result of {@code doInBackground}
     */
    public TravelwayFeaturesTask(@NonNull final Gson gson, @Nullable final Callback<CallbackEvent> callback) {
        super(callback);
        this.gson = gson;
    }

    @Override
    @SafeVarargs
    protected final CallbackEvent doInBackground(@NonNull Call<ResponseBody>... calls) {
        final CallbackEvent event = new CallbackEvent();
        final Realm instance = Realm.getDefaultInstance();

        try {
            for (final Call<ResponseBody> call : calls) {
                final Response<ResponseBody> response = call.execute();
                if (!response.isSuccessful()) {
                    event.setFailure(true);
                    return event;
                }

                final ResponseBody body = response.body();
                if (body != null) {
                    // Delete all TravelwayFeature items in the repository, in the transaction that
                    // inserts the new ones, so a failed read keeps the stored items.
                    instance.beginTransaction();
                    instance.delete(TravelwayFeature.class);
                    instance.delete(TravelwayFeatureCoordinate.class);
                    final JsonReader reader = gson.newJsonReader(body.charStream());
                    reader.beginObject();
                    while (reader.hasNext()) {
                        // Only worry about name-value pairs.
                        if (!reader.peek().equals(JsonToken.NAME)) {
                            continue;
                        }

                        // Only try travelwayFeatures; skip everything else.
                        if (!"travelwayFeatures".equals(reader.nextName())) {
                            reader.skipValue();
                            continue;
                        }

                        // Begin reading array of travelwayFeature objects.
                        reader.beginArray();

                        // Read the travelwayFeature objects and insert them.
                        while (reader.hasNext()) {
                            // Read the object.
                            final TravelwayFeature feature = gson.fromJson(reader, TravelwayFeature.class);
                            instance.insert(feature);
                        }

                        // Stop reading array of travelwayFeature objects.
                        reader.endArray();
                    }
                    reader.endObject();
                    reader.close();

                    // Commit the deletion and the travelwayFeature inserts.
                    instance.commitTransaction();
                }
            }
        } catch (Exception e) {
            if (instance.isInTransaction()) {
                instance.cancelTransaction();
            }
            event.setFailure(true);
            event.setError(e);
        } finally {
            instance.close();
        }

        return event;
    }

}

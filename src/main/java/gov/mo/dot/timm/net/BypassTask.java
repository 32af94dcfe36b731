/*
 * Runs one or more prepared HTTP calls in order on the calling thread and turns their bodies into
 * a single result event for the callback given at construction. The first unsuccessful response or
 * any thrown exception stops the run and marks the event as failed.
 */
package gov.mo.dot.timm.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import gov.mo.dot.timm.util.CallbackTask;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class BypassTask extends CallbackTask<Call<ResponseBody>, Void, BypassTask.CallbackEvent> {

    @SuppressWarnings("unused")
    private static final String TAG = "BypassTask";

    /**
     * Result handed back from doInBackground: json holds the last parsed body, and error is set
     * only when an exception ended the run.
     */
    public static class CallbackEvent {

        private JSONObject json;

        private Throwable error;

        private boolean isFailure;


        public void setError(Throwable error) {
            this.error = error;
        }

        public void setFailure(boolean failure) {
            isFailure = failure;
        }

        public void setJson(JSONObject json) {
            this.json = json;
        }

        public JSONObject getJson() {
            return json;
        }

        public boolean isFailure() {
            return isFailure;
        }

        public Throwable getError() {
            return error;
        }

    }


    /**
     * Create an instance of {@code BypassTask} with a callback to handle the result of {@code doInBackground}.
     *
     * @param callback callback to handle result of {@code doInBackground}
     */
    public BypassTask(@Nullable Callback<CallbackEvent> callback) {
        super(callback);
    }

    @Override
    @SafeVarargs
    protected final CallbackEvent doInBackground(@NonNull Call<ResponseBody>... calls) {
        final CallbackEvent event = new CallbackEvent();

        try {
            for (Call<ResponseBody> call : calls) {
                final Response<ResponseBody> response = call.execute();
                // A non-success status returns at once with no error attached, so later calls are
                // never executed; json parsed from an earlier call is kept.
                if (!response.isSuccessful()) {
                    event.setFailure(true);
                    return event;
                }

                ResponseBody body = response.body();
                if (body != null) {
                    // Each non-null body replaces the previous json, so with calls A then B that
                    // both return bodies, only B's object survives.
                    event.setJson(new JSONObject(body.string()));
                }
            }
        } catch (Exception e) {
            // Catches network errors from execute and parse errors from the JSONObject
            // constructor. An empty calls array skips the loop and returns a non-failed event with
            // null json.
            event.setFailure(true);
            event.setError(e);
        }

        return event;
    }

}

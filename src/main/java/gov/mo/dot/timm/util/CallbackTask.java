/*
 * Extends AsyncTask so a caller can receive the result through an optional Callback instead of
 * overriding onPostExecute.
 */
package gov.mo.dot.timm.util;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

public abstract class CallbackTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public interface Callback<T> {
        void onPostExecute(T result);
    }

    private final Callback<Result> callback;

    protected CallbackTask() {
        this(null);
    }

    protected CallbackTask(@Nullable Callback<Result> callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);

        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the callback is
        // skipped then.
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}

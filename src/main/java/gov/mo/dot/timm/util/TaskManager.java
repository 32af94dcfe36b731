/*
 * Keeps a process-wide registry of AsyncTasks keyed by caller-chosen string ids. enqueue starts a
 * task and records it under its id. The other methods look the task up again by id to cancel it,
 * wait for its result or read its status. A finished or pending entry stays in the map until it is
 * removed or replaced by a new enqueue with the same id. Any method except enqueue and remove
 * needs an id that is present, because a missing id makes tasks.get return null and the call
 * throws NullPointerException.
 */
package gov.mo.dot.timm.util;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A singleton Object for managing AsyncTasks.
 */

public final class TaskManager {
    private static TaskManager sharedInstance;

    /**
     * The instance is created lazily on first call and then reused.
     */
    public static TaskManager getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new TaskManager();
        }

        return sharedInstance;
    }

    /**
     * Holds the most recent task for each id; a plain HashMap with no locking.
     */
    private final Map<String, AsyncTask> tasks = new HashMap<>();

    // region Enqueuing Tasks

    @SafeVarargs
    public final <Params> void enqueue(@NonNull String id, @NonNull AsyncTask<Params, ?, ?> task, @Nullable Params... params) {
        enqueue(id, task, null, params);
    }

    @SafeVarargs
    public final <Params> void enqueue(@NonNull String id, @NonNull AsyncTask<Params, ?, ?> task, @Nullable Executor exec, @Nullable Params... params) {
        // Only a RUNNING task blocks reuse of its id; a PENDING or FINISHED entry falls through
        // the switch and is overwritten below.
        if (tasks.containsKey(id)) {
            AsyncTask.Status status = getStatus(id);

            switch (status) {
                case RUNNING:
                    // TaskManager does not allow simultaneous tasks with the same identifier
                    throw new IllegalArgumentException(String.format(Locale.getDefault(), "A task with identifier '%s' is currently running.", id));
            }
        }

        // execute and executeOnExecutor return the task itself, so the stored value is the task
        // passed in. Each throws IllegalStateException if that task instance was already started.
        // Without an executor, execute uses AsyncTask's default serial executor.
        tasks.put(id, exec == null ? task.execute(params) : task.executeOnExecutor(exec, params));
    }

    // endregion

    // region Removing Tasks

    public final void remove(String id) {
        // A running task cannot be removed, while pending or finished tasks can. An unknown id
        // skips the check and removing it does nothing.
        if (tasks.containsKey(id)) {
            AsyncTask.Status status = getStatus(id);

            switch (status) {
                case RUNNING:
                    throw new IllegalStateException(String.format(Locale.getDefault(), "A task with identifier '%s' is currently running.", id));
                case FINISHED:
                    break;
            }
        }

        tasks.remove(id);
    }

    // endregion

    // region Task Information

    public final boolean cancel(@NonNull String id, boolean mayInterruptIfRunning) {
        return tasks.get(id).cancel(mayInterruptIfRunning);
    }

    /**
     * get blocks the calling thread until the task finishes, so calling it on the UI thread
     * freezes the interface. A cancelled task makes it throw CancellationException.
     */
    public final Object getResult(@NonNull String id) throws ExecutionException, InterruptedException {
        return tasks.get(id).get();
    }

    public final Object getResult(@NonNull String id, long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
        return tasks.get(id).get(timeout, unit);
    }

    public final AsyncTask.Status getStatus(@NonNull String id) {
        return tasks.get(id).getStatus();
    }

    public final boolean isCanceled(@NonNull String id) {
        return tasks.get(id).isCancelled();
    }

    // endregion
}

package gov.mo.dot.timm.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.View;

import gov.mo.dot.timm.R;

/**
 * Class for showing a {@link Snackbar}.
 * <p>
 * Prevents multiple {@link Snackbar} objects from being shown at the same time or for too long by
 * allowing only the most recent {@link Snackbar} to be visible and controlling when each
 * {@link Snackbar} gets dismissed.
 */
public final class SnackbarManager {
    /**
     * The main looper makes show and dismiss run on the UI thread, whatever thread calls in.
     * String resource IDs serve as distinct message codes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @SuppressWarnings("ConstantConditions")
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case R.string.handler_message_on_snackbar_dismiss:
                    SnackbarManager.this.onSnackbarDismiss();
                    return true;

                case R.string.handler_message_on_snackbar_show:
                    SnackbarManager.this.onSnackbarShow();
                    return true;

                // Unknown message codes are left unhandled.
                default:
                    return false;
            }
        }
    });
    private Snackbar currentSnackbar;
    private Snackbar pendingSnackbar;
    /**
     * Starts at 0, so before any show the elapsed time is the whole uptime and any dismiss delay
     * drops to 0.
     */
    private long lastShowTimeMillis;
    private OnDismissListener onDismissListener;

    /**
     * Constructor.
     */
    public SnackbarManager() {
        super();
    }

    /**
     * Gets current handler.
     */
    private Handler getHandler() {
        return this.handler;
    }

    /**
     * Gets the current {@link Snackbar}.
     */
    private Snackbar getCurrentSnackbar() {
        return this.currentSnackbar;
    }

    /**
     * Gets the pending {@link Snackbar}.
     */
    private Snackbar getPendingSnackbar() {
        return this.pendingSnackbar;
    }

    /**
     * Sets the current {@link Snackbar}.
     *
     * @param snackbar A {@link Snackbar} instance to set.
     */
    private void setCurrentSnackbar(Snackbar snackbar) {
        this.currentSnackbar = snackbar;
    }

    /**
     * Sets the pending {@link Snackbar}.
     *
     * @param snackbar A {@link Snackbar} instance to set.
     */
    private void setPendingSnackbar(Snackbar snackbar) {
        this.pendingSnackbar = snackbar;
    }

    /**
     * Gets the elapsed realtime (in milliseconds) at which a {@link Snackbar} was last shown.
     */
    private long getLastShowTimeMillis() {
        return this.lastShowTimeMillis;
    }

    /**
     * Sets the elapsed realtime (in milliseconds) at which a {@link Snackbar} was last shown.
     *
     * @param ms Time of the last show.
     */
    private void setLastShowTimeMillis(long ms) {
        this.lastShowTimeMillis = ms;
    }

    /**
     * Gets the next-to-be-invoked {@link OnDismissListener}.
     */
    public OnDismissListener getOnDismissListener() {
        return this.onDismissListener;
    }

    /**
     * Sets the next-to-be-invoked {@link OnDismissListener}.
     *
     * @param listener Listener to be invoked upon a {@link Snackbar} being dismissed.
     */
    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /**
     * Shows a new {@link Snackbar}.
     * <p>
     * If a {@link Snackbar} is already showing, it will be dismissed and the new {@link Snackbar}
     * will become the most recent visible {@link Snackbar}.
     *
     * @param container A {@link View} to find a parent from. If {@code null} or is not a descendant
     *                  of {@link CoordinatorLayout}, the window decor's content view will be used
     *                  instead.
     * @param text      The text to show. Can be formatted text.
     * @param duration  How long to display the message. Either {@link Snackbar#LENGTH_SHORT} or
     *                  {@link Snackbar#LENGTH_LONG}
     */
    public void showSnackbar(@NonNull View container, @StringRes int text, int duration) {
        this.showSnackbar(Snackbar.make(container, text, duration));
    }

    /**
     * Shows a new {@link Snackbar}.
     * <p>
     * If a {@link Snackbar} is already showing, it will be dismissed and the new {@link Snackbar}
     * will become the most recent visible {@link Snackbar}.
     *
     * @param container A {@link View} to find a parent from. If {@code null} or is not a descendant
     *                  of {@link CoordinatorLayout}, the window decor's content view will be used
     *                  instead.
     * @param text      The text to show. Can be formatted text.
     * @param duration  How long to display the message. Either {@link Snackbar#LENGTH_SHORT} or
     *                  {@link Snackbar#LENGTH_LONG}
     */
    public void showSnackbar(@NonNull View container, CharSequence text, int duration) {
        this.showSnackbar(Snackbar.make(container, text, duration));
    }

    /**
     * Shows a new {@link Snackbar}.
     * <p>
     * If a {@link Snackbar} is already showing, it will be dismissed and the new {@link Snackbar}
     * will become the most recent visible {@link Snackbar}.
     *
     * @param snackbar A {@link Snackbar} instance to show.
     */
    public void showSnackbar(@NonNull Snackbar snackbar) {
        // Only the latest snackbar set before the handler runs is shown; earlier pending ones are
        // replaced without ever appearing.
        this.setPendingSnackbar(snackbar);
        this.showSnackbar();
    }

    /**
     * Instructs the handler to show the pending {@link Snackbar}.
     */
    public void showSnackbar() {
        Handler handler = this.getHandler();
        // Collapses repeated show requests into a single queued message.
        handler.removeMessages(R.string.handler_message_on_snackbar_show);
        handler.sendEmptyMessage(R.string.handler_message_on_snackbar_show);
    }

    /**
     * Dismisses the snackbar currently visible.
     */
    public void dismissSnackbar() {
        // Still posted through the handler, so dismissal happens later, not during this call.
        this.dismissSnackbar(0);
    }

    /**
     * Dismisses the snackbar currently visible.
     *
     * @param delay The number of milliseconds to delay dismissal of the currently visible snackbar.
     */
    public void dismissSnackbar(long delay) {
        // Ensure the delay continues from the time the snackbar was presented.
        long elapsedTimeMillis = (SystemClock.elapsedRealtime() - this.getLastShowTimeMillis());
        // The delay counts from the last show. With a delay of 3000 and a show 1000 ms ago,
        // dismissal comes in 2000 ms; with a show 5000 ms ago, it comes at once.
        if (elapsedTimeMillis < delay) {
            delay = delay - elapsedTimeMillis;
        } else {
            delay = 0;
        }

        Handler handler = this.getHandler();
        // Cancels any queued dismissal, so the latest call's delay wins, even over an earlier,
        // shorter one.
        handler.removeMessages(R.string.handler_message_on_snackbar_dismiss);
        handler.sendEmptyMessageDelayed(R.string.handler_message_on_snackbar_dismiss, delay);
    }

    /**
     * Event triggered after a delay following the visible snackbar's time being displayed.
     */
    private void onSnackbarDismiss() {
        Snackbar currentSnackbar = this.getCurrentSnackbar();
        // Nothing happens, and the listener is not called, when no snackbar is current or it has
        // already left the screen.
        if (currentSnackbar != null && currentSnackbar.isShownOrQueued()) {
            currentSnackbar.dismiss();

            OnDismissListener listener = this.getOnDismissListener();
            if (listener != null) {
                // The listener stays set and is called for every later dismissal too.
                listener.onDismiss(currentSnackbar);
            }
        }
    }

    /**
     * Event triggered right after a request to show the pending snackbar.
     */
    private void onSnackbarShow() {
        // With nothing pending, current becomes null and the last show time is kept.
        this.setCurrentSnackbar(this.getPendingSnackbar());
        this.setPendingSnackbar(null);

        Snackbar currentSnackbar = this.getCurrentSnackbar();
        if (currentSnackbar != null) {
            currentSnackbar.show();
            // Taken after show(); dismissSnackbar(long) measures its delay from this time.
            this.setLastShowTimeMillis(SystemClock.elapsedRealtime());
        }
    }

    /**
     * A listener interface to be notified of {@link Snackbar} dismissal.
     */
    public interface OnDismissListener {
        /**
         * Called when dismissal of a {@link Snackbar} is initiated.
         *
         * @param snackbar A reference to the {@link Snackbar} being dismissed.
         */
        void onDismiss(@NonNull Snackbar snackbar);
    }
}

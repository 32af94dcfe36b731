package gov.mo.dot.timm.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import gov.mo.dot.timm.R;

/**
 * Functions for creating {@link Snackbar} instances.
 */
public class SnackbarHelper {
    /**
     * Minimum duration, in milliseconds, for which a Snackbar may be shown.
     */
    public static final long MIN_SNACKBAR_INDEFINITE_DURATION_MILLIS = 3000;

    /**
     * Creates a Snackbar containing a progress indicator.
     *
     * @param view A view containing the Snackbar.
     * @param messageId The string resource ID of the message to display.
     * @return A new Snackbar instance.
     */
    @NonNull
    public static Snackbar makeProgressSnackbar(@NonNull View view, @StringRes int messageId) {
        // Resolves the resource through the view's context, so the message follows that context's
        // locale and configuration.
        return makeProgressSnackbar(view, view.getContext().getString(messageId));
    }

    /**
     * Creates a Snackbar containing a progress indicator.
     *
     * @param view A view containing the Snackbar.
     * @param message The message to display.
     * @return A new Snackbar instance.
     */
    @NonNull
    public static Snackbar makeProgressSnackbar(@NonNull View view, @NonNull CharSequence message) {
        Context context = view.getContext();
        // getDimension returns pixels as a float and intValue truncates, so 16.75px becomes 16.
        int margin = Float.valueOf(context.getResources().getDimension(R.dimen.progress_horizontal_margin)).intValue();
        int progressMargin = Float.valueOf(context.getResources().getDimension(R.dimen.progress_vertical_margin)).intValue();

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // END places the spinner after the message text within the same row.
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        params.setMargins(margin, progressMargin, margin, progressMargin);

        // LENGTH_INDEFINITE keeps the progress bar visible until the caller dismisses the
        // Snackbar.
        Snackbar progressSnackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        // This assumes the message view's parent is a LinearLayout. Any other parent type throws
        // ClassCastException here.
        LinearLayout textLayout = (LinearLayout) progressSnackbar.getView().findViewById(R.id.snackbar_text).getParent();
        textLayout.addView(progressBar, params);

        return progressSnackbar;
    }
}

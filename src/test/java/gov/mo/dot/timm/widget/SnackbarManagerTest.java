/*
 * Runs SnackbarManager on an activity's content view and checks that a newer snackbar replaces the
 * shown one, and that a delayed dismissal counts its delay from when the snackbar was shown.
 */
package gov.mo.dot.timm.widget;

import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import gov.mo.dot.timm.RobolectricFixture;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SnackbarManagerTest extends RobolectricFixture {
    @Test
    public void onlyTheLatestShowsAndDismissalWaitsFromItsShowing() {
        AppCompatActivity activity = start(Robolectric.buildActivity(AppCompatActivity.class));
        View view = activity.findViewById(android.R.id.content);
        SnackbarManager manager = new SnackbarManager();
        List<Snackbar> dismissed = new ArrayList<>();
        // The listener records each snackbar it is handed, in order.
        manager.setOnDismissListener(dismissed::add);
        Snackbar first = Snackbar.make(view, "first", Snackbar.LENGTH_INDEFINITE);
        Snackbar second = Snackbar.make(view, "second", Snackbar.LENGTH_INDEFINITE);
        manager.showSnackbar(first);
        manager.showSnackbar(second);
        // Showing goes through the main looper, so pending messages must run before the checks.
        idle();
        assertFalse(first.isShownOrQueued());
        assertTrue(second.isShownOrQueued());

        manager.dismissSnackbar(3000);
        // With a 3000 ms delay, the snackbar is still up at 2000 ms and gone by 3500 ms.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(second.isShownOrQueued());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(second.isShownOrQueued());
        // Replacing the first snackbar never reached the listener, so only the second is recorded.
        assertEquals(asList(second), dismissed);

        // Past its delay, a dismissal comes at once.
        manager.showSnackbar(first);
        idle();
        // After 5000 ms on screen, the 3000 ms delay has already passed, so the dismissal below
        // needs only pending messages run, not more clock time.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(5000));
        manager.dismissSnackbar(3000);
        idle();
        assertEquals(asList(second, first), dismissed);
    }
}

package gov.mo.dot.timm.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.UrlTileProvider;

import gov.mo.dot.timm.R;
import gov.mo.dot.timm.app.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.FileServer;

/**
 * Starts the app's main screen under Robolectric, its host, with the feeds served from a folder by
 * the stand-in server, and prints what the screen holds; a PNG of the window goes to target/.
 * Usage: Start FOLDER
 */
public final class Start {
    static final File SCREENSHOT = new File("target/main-screen.png");

    public static void main(String[] args) throws Exception {
        FileServer server = new FileServer(new File(args[0]));
        server.useAsProxy();
        Result result = new JUnitCore().run(Run.class);
        server.stop();
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = Host.ShadowWorkQueue.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        private GoogleMap map;

        @Test
        public void start() throws Exception {
            // As a user who turned the traffic and weather layers on.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("traffic_conditions_layer", true).putBoolean("weather_layer", true).commit();
            Host.SyncResults results = new Host.SyncResults();
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            map = googleMap;
                        }
                    });
            // Four JSON feeds, the alerts, the bypasses and the travelway features.
            if (!Host.runUntil(() -> results.count == 7)) throw new AssertionError("sync did not finish");
            Host.runUntilSteady(() -> map.getMarkers().size() + map.getPolylines().size());

            System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
            for (Marker marker : map.getMarkers()) {
                if (marker.isVisible()) System.out.println("Marker: " + marker.getTitle() + " | " + marker.getSnippet());
            }
            for (Polyline polyline : map.getPolylines()) {
                System.out.println(String.format("Polyline: #%08X, %d points, width %.0f, pattern %s",
                        polyline.getColor(), polyline.getPoints().size(), polyline.getWidth(), polyline.getPattern()));
            }
            for (TileOverlay overlay : map.getTileOverlays()) {
                System.out.println("Tile 2/3/3: " + ((UrlTileProvider) overlay.getTileProvider()).getTileUrl(2, 3, 3));
            }
            System.out.println("Traffic: " + map.isTrafficEnabled());
            printRows("Alert", (RecyclerView) activity.findViewById(R.id.alerts_list));
            printRows("Search", (RecyclerView) activity.findViewById(R.id.search_list));

            View window = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(SCREENSHOT)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Window: " + SCREENSHOT);
            controller.pause().stop().destroy();
        }

        /**
         * Binds each row of the list's adapter and prints its texts.
         */
        private static void printRows(String name, RecyclerView list) {
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int position = 0; position < adapter.getItemCount(); position++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
                adapter.bindViewHolder(holder, position);
                TextView text1 = (TextView) holder.itemView.findViewById(android.R.id.text1);
                TextView text2 = (TextView) holder.itemView.findViewById(android.R.id.text2);
                System.out.println(name + ": " + text1.getText() + (text2 == null ? "" : " | " + text2.getText()));
            }
        }
    }
}

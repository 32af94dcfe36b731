/*
 * Builds the info-window body for camera markers: it inflates a layout, fills in the title and
 * snippet, and shows either a video placeholder for .m3u8 streams or a still image fetched with
 * Picasso. The map draws an info window as a static image, so an image that arrives later cannot
 * update a window that is already open. To get around this, a successful load stores the drawable
 * in imageCache under the marker id. It then posts a delayed showInfoWindow, and the second
 * getInfoContents pass finds the cached drawable, shows it and removes the entry.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import gov.mo.dot.timm.R;

import java.util.HashMap;
import java.util.Map;

public class CameraInfoWindowAdapter extends BaseInfoWindowAdapter<CameraClusterItem> {

    private static final String TAG = CameraInfoWindowAdapter.class.getSimpleName();

    /**
     * Milliseconds to wait after a successful image load before reopening the marker's info
     * window.
     */
    private static final long DELAY_SHOW_INFO_WINDOW = 250L;

    private final Handler handler = new Handler();
    /**
     * Keyed by marker id; an entry lives only from a successful load until the next render of that
     * marker's window.
     */
    private final Map<String, Drawable> imageCache = new HashMap<>();

    public CameraInfoWindowAdapter(@NonNull Context context, @NonNull CameraClusterRenderer renderer) {
        super(context, renderer);
    }

    private Handler getHandler() {
        return this.handler;
    }

    private Map<String, Drawable> getImageCache() {
        return this.imageCache;
    }

    @Nullable
    @Override
    public View getInfoContents(Marker marker) {
        // A null item means the marker is not one of this renderer's items; returning null then
        // lets InfoWindowManager ask its other adapters.
        final CameraClusterItem item = getRenderer().getClusterItem(marker);
        View view = null;

        if (item != null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.info_window_contents_camera, null);
            ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.snippet)).setText(item.getSnippet());
            String url = item.getImageUrl();

            if (!TextUtils.isEmpty(url)) {
                ImageView imageView = view.findViewById(R.id.image);

                // An .m3u8 URL is an HLS video playlist, not a still image, so a fixed placeholder
                // is shown instead of a fetch.
                if (url.endsWith(".m3u8")) {
                    imageView.setImageResource(R.drawable.placeholder_camera_video);
                }
                else {
                    loadImage(getContext(), marker, imageView, item.getImageUrl());
                }
            }
        }

        return view;
    }

    @Nullable
    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map use its default frame around the view from getInfoContents.
        return null;
    }

    private void loadImage(@NonNull final Context context, @NonNull final Marker marker, @NonNull final ImageView imageView,
                           @NonNull String url) {
        final Drawable cacheImage = getImageCache().get(marker.getId());

        // Cache miss: this is the first render, so fetch the image, with the placeholder shown
        // meanwhile.
        if (cacheImage == null) {
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.placeholder_camera)
                    .error(R.drawable.placeholder_camera)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The drawable must be cached before the window is reopened, or the
                            // reopen would miss the cache and start another fetch.
                            getImageCache().put(marker.getId(), imageView.getDrawable());

                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Reopening makes the map call getInfoContents again, which
                                    // now takes the cached branch.
                                    marker.showInfoWindow();
                                }
                            }, DELAY_SHOW_INFO_WINDOW);
                        }

                        @Override
                        public void onError() {
                            // On failure the window is not reopened, so it keeps the snapshot
                            // taken with the placeholder.
                            Toast.makeText(context, "Failed to load camera image", Toast.LENGTH_LONG).show();
                        }
                    });
        }
        else {
            imageView.setImageDrawable(cacheImage);

            // Dropping the entry makes the next opening of this marker fetch the image again
            // rather than reuse the old one.
            getImageCache().remove(marker.getId());
        }
    }
}

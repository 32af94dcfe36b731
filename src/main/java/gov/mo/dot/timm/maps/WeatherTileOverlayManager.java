/*
 * Shows a weather tile layer on a Google map, switched on and off by a boolean shared preference.
 * loadLayer checks that preference, then asks the overlay service for a tile layer index and picks
 * the first non-empty tile_url from its JSON. In the callback it removes the current overlay and
 * adds a new one backed by WeatherTileProvider, which turns each tile's zoom, x and y into a URL
 * under that base. The tileOverlay field holds the one overlay this manager owns. A change to the
 * weather preference key triggers reloadLayer.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;

import gov.mo.dot.timm.R;
import gov.mo.dot.timm.net.ClearAGMapOverlayService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class WeatherTileOverlayManager extends BaseLayerManager implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * These are the region and layer keys the no-argument loadLayer uses to pick an entry out of
	 * the index JSON.
	 */
	public static final String DEFAULT_REGION = "contigus";

	public static final String DEFAULT_LAYER = "radar";

	/**
	 * Maps draws overlays with a higher z-index above those with a lower one, so 100 keeps the
	 * weather tiles above overlays at lower values.
	 */
	public static final float DEFAULT_Z_INDEX = 100;

	private static final String TAG = "WeatherTileOverlayManager";

	private final String appId;

	private final String apiKey;

	/**
	 * getService creates this lazily and reuses it for every later lookup.
	 */
	private ClearAGMapOverlayService service;

	/**
	 * This holds the overlay currently on the map, or null when there is none.
	 */
	private TileOverlay tileOverlay;

	public WeatherTileOverlayManager(Context context, GoogleMap map, String appId, String apiKey) {
		super(context, map);
		this.appId = appId;
		this.apiKey = apiKey;
	}

	private ClearAGMapOverlayService getService() {
		if (service == null) {
			service = ClearAGMapOverlayService.Factory.createService();
		}
		return service;
	}

	@Override
	public boolean isLayerEnabled() {
		// Boolean.valueOf turns the default resource into false unless it reads "true", in any
		// letter case.
		return PreferenceManager.getDefaultSharedPreferences(getContext())
				.getBoolean(getContext().getString(R.string.pref_key_weather_layer),
						Boolean.valueOf(getContext().getString(
                                R.string.pref_default_weather_layer)));
	}

	@Override
	public void setLayerEnabled(boolean enabled) {
		// apply() writes to disk in the background, but isLayerEnabled sees the new value at once.
		PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(
				getContext().getString(R.string.pref_key_weather_layer), enabled).apply();
	}

	@Override
	public void loadLayer() {
		loadLayer(DEFAULT_REGION, DEFAULT_LAYER, DEFAULT_Z_INDEX);
	}

	/**
	 * Does nothing while the layer is disabled. Otherwise the lookup runs asynchronously and the
	 * callback replaces any overlay shown with a new one, while the layer is still enabled, even
	 * when no tile URL was found. In that case its provider yields a null URL for every tile.
	 */
	public void loadLayer(@Nullable final String region, @Nullable final String layer,
						  final float zIndex) {
		if (!isLayerEnabled()) {
			return;
		}
		fetchTileUrl(appId, apiKey, region, layer, new FetchTileUrlCallback() {
			@Override
			public void onTileUrlFetched(String tileUrl) {
				// The old overlay is removed before the enabled check, so disabling the layer
				// while the request is in flight still clears it and adds nothing.
				removeLayer();
				// The preference is checked again because it may have changed since loadLayer
				// started the request.
				if (isLayerEnabled()) {
					setTileOverlay(onCreateTileOverlay(tileUrl, zIndex));
				}
			}
		});
	}

	@Override
	public void removeLayer() {
		if (tileOverlay != null) {
			tileOverlay.remove();
		}
		setTileOverlay(null);
	}

	@Override
	public void onSharedPreferenceChanged(@NonNull SharedPreferences sharedPreferences, @NonNull
			String key) {
		// Changes to any other preference key are ignored.
		if (key.equals(getContext().getString(R.string.pref_key_weather_layer))) {
			reloadLayer();
		}
	}

	private void setTileOverlay(TileOverlay tileOverlay) {
		this.tileOverlay = tileOverlay;
	}

	private void fetchTileUrl(String appId, String apiKey, @Nullable final String region, @Nullable
			final String layer, final FetchTileUrlCallback fetchTileUrlCallback) {
		// Only the layer is sent to the service. The region is applied locally, in getTileUrl.
		getService().tileLayerIndex(appId, apiKey, layer).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody>
					response) {
				String tileUrl = null;
				ResponseBody body = response.body();
				// Retrofit gives a null body for unsuccessful responses, so a non-2xx reply leaves
				// the URL null.
				if (body != null) {
					try {
						JSONObject json = new JSONObject(body.string());
						tileUrl = getTileUrl(json, region, layer);
					}
					catch (IOException | JSONException e) {
						// an unreadable index leaves the tile URL null
						tileUrl = null;
					}
				}
				fetchTileUrlCallback.onTileUrlFetched(tileUrl);
			}

			@Override
			public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable throwable) {
				// A network failure takes the same path as a missing URL: the callback gets null.
				fetchTileUrlCallback.onTileUrlFetched(null);
			}
		});
	}

	/**
	 * The method scans display_intervals in order and returns the first non-empty tile_url found
	 * at layers, then region, then layer. Given [{... "tile_url": ""}, {... "tile_url": "X"}], it
	 * skips the first entry and returns "X". If any visited interval lacks one of these keys,
	 * getJSONObject or getString throws, and the caller turns that into a null URL.
	 */
	private String getTileUrl(JSONObject json, String region, String layer) throws JSONException {
		if (json != null) {
			JSONArray displayIntervals = json.getJSONArray("display_intervals");
			for (int index = 0; index < displayIntervals.length(); index++) {
				JSONObject interval = displayIntervals.getJSONObject(index);
				JSONObject layers = interval.getJSONObject("layers");
				JSONObject regions = layers.getJSONObject(region);
				JSONObject layerObj = regions.getJSONObject(layer);
				String tileUrl = layerObj.getString("tile_url");
				if (!TextUtils.isEmpty(tileUrl)) {
					return tileUrl;
				}
			}
		}
		return null;
	}

	/**
	 * The provider is built even when tileUrl is null. It then returns no URL for any tile.
	 */
	private TileOverlay onCreateTileOverlay(@Nullable String tileUrl, float zIndex) {
		return getMap().addTileOverlay(new TileOverlayOptions()
				.tileProvider(new WeatherTileProvider(appId, apiKey, tileUrl)).zIndex(zIndex));
	}

	/**
	 * This receives the looked-up base URL, or null when none was found or the request failed.
	 */
	private interface FetchTileUrlCallback {

		void onTileUrlFetched(String tileUrl);
	}

	private static class WeatherTileProvider extends UrlTileProvider {

		/**
		 * Each tile is 256 by 256 pixels, the size passed to UrlTileProvider by the short
		 * constructor.
		 */
		private static final int DEFAULT_TILE_HEIGHT = 256;

		private static final int DEFAULT_TILE_WIDTH = 256;

		private static final String TAG = "WeatherTileProvider";

		private final String appId;

		private final String apiKey;

		private final String tileUrl;

		private WeatherTileProvider(String appId, String apiKey, String tileUrl) {
			this(appId, apiKey, tileUrl, DEFAULT_TILE_WIDTH, DEFAULT_TILE_HEIGHT);
		}

		private WeatherTileProvider(String appId, String apiKey, String tileUrl, int tileWidth,
									int tileHeight) {
			super(tileWidth, tileHeight);
			this.appId = appId;
			this.apiKey = apiKey;
			this.tileUrl = tileUrl;
		}

		/**
		 * The provider returns null when it has no base URL or the built URL is malformed, which
		 * tells the map no tile is available. For example, z=5, x=8, y=12 appends the segments 5,
		 * 8 and 12.png to the base path.
		 */
		@Override
		public URL getTileUrl(int x, int y, int z) {
			// Tiles are addressed as {tileUrl}/{z}/{x}/{y}.png with the credentials as query parameters
			if (tileUrl != null) {
				try {
					Uri uri = Uri.parse(tileUrl).buildUpon().appendPath(String.valueOf(z))
							.appendPath(String.valueOf(x)).appendPath(String.valueOf(y) + ".png")
							.appendQueryParameter("app_id", appId)
							.appendQueryParameter("app_key", apiKey).build();
					return new URL(uri.toString());
				}
				catch (MalformedURLException e) {
					return null;
				}
			}
			return null;
		}
	}
}

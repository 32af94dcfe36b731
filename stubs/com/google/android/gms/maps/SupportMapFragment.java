/*
 * Stand-in for the Google Maps fragment (the renderer runs only inside Play services on a device;
 * see README): a support fragment whose view is a plain map-coloured area. Its map draws nothing;
 * it keeps what the app adds to it, sized to this view.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private static final int MAP_COLOR = 0xFFE8E4D8;

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(MAP_COLOR);
        map = new GoogleMap(view);
        return view;
    }

    /**
     * Hands over the map from the main thread once the current message is done, as a map does.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}

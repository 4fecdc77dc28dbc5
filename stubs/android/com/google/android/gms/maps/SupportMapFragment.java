/*
 * Stand-in for the Google Maps SDK's SupportMapFragment. The served SDK draws through the Google Play
 * services app, which is absent here, so its onMapReady never comes. This one is a plain fragment that
 * shows an empty area where the map would be (a renderer is not rebuilt) and hands each getMapAsync
 * caller its GoogleMap, which keeps the camera and markers the app sets.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        return view;
    }

    // like the SDK's, the callback comes later on the main thread, never inside this call
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}

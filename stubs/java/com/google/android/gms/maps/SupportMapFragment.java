// Stand-in for Google Play services maps (not served here): a support-library fragment showing a
// plain map view. getMapAsync hands over the GoogleMap by a post to the main looper once the view
// exists (at once if it already does, else after onViewCreated).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();
    private GoogleMap map;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (map == null) {
                return; // the view went away; wait for the next one
            }
            List<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>(waiting);
            waiting.clear();
            for (OnMapReadyCallback callback : callbacks) {
                callback.onMapReady(map);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapCanvasView view = new MapCanvasView(inflater.getContext());
        map = view.getMap();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!waiting.isEmpty()) {
            mainHandler.post(deliver);
        }
    }

    @Override
    public void onDestroyView() {
        mainHandler.removeCallbacks(deliver);
        map = null;
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback must not be null");
        }
        waiting.add(callback);
        if (map != null) {
            mainHandler.post(deliver);
        }
    }
}

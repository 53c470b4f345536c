// Stand-in for Google Play services location (not served here): a small fused location provider over
// the phone's LocationManager. One provider per process; its state belongs to the application the
// client was built with (a new application, e.g. in a new test, starts with a fresh state).
// Out of mock mode, listeners get the phone's fixes (the LocationManager's GPS and network providers)
// on the looper of the thread that asked; in mock mode, the mock location.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class FusedLocationProviderApi {
    private static final String TAG = "FusedLocation";

    private static final class State {
        final Context app;
        final List<LocationListener> listeners = new CopyOnWriteArrayList<LocationListener>();
        final Map<LocationListener, android.location.LocationListener> phoneListeners =
                new ConcurrentHashMap<LocationListener, android.location.LocationListener>();
        volatile boolean mockMode;
        volatile Location mockLocation;

        State(Context app) {
            this.app = app;
        }
    }

    private static State state;

    FusedLocationProviderApi() {
    }

    private static synchronized State stateFor(GoogleApiClient client) {
        if (client == null) {
            throw new NullPointerException("GoogleApiClient must not be null");
        }
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        Context app = client.getContext().getApplicationContext();
        if (app == null) {
            app = client.getContext();
        }
        if (state == null || state.app != app) {
            state = new State(app);
        }
        return state;
    }

    /**
     * The request's interval, fastest interval and priority are only logged. The real provider
     * uses them to pace and choose fixes, while here both phone providers are asked for every fix
     * (0 ms, 0 m).
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        State s = stateFor(client);
        if (request == null || listener == null) {
            throw new NullPointerException("request and listener must not be null");
        }
        // A listener that is already registered keeps its first registration here; the real
        // provider replaces the old request with the new one.
        if (!s.listeners.contains(listener)) {
            s.listeners.add(listener);
            listenToPhone(s, listener);
        }
        Log.d(TAG, "requestLocationUpdates " + request + ", listeners: " + s.listeners.size());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        State s = stateFor(client);
        s.listeners.remove(listener);
        android.location.LocationListener phone = s.phoneListeners.remove(listener);
        if (phone != null) {
            ((LocationManager) s.app.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(phone);
        }
        Log.d(TAG, "removeLocationUpdates, listeners: " + s.listeners.size());
    }

    // A phone fix is judged where the provider gives it, so one given in mock mode is dropped even
    // if the mock ends before it would be handed on.
    private static void listenToPhone(final State s, final LocationListener listener) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        android.location.LocationListener phone = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(final Location fix) {
                if (s.mockMode) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLocationChanged(fix);
                    }
                });
            }
        };
        LocationManager lm = (LocationManager) s.app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                lm.requestLocationUpdates(provider, 0, 0, new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        command.run();
                    }
                }, phone);
            } catch (SecurityException e) {
                Log.w(TAG, "no location permission", e);
            }
        }
        s.phoneListeners.put(listener, phone);
    }

    public void setMockMode(GoogleApiClient client, boolean isMockMode) {
        State s = stateFor(client);
        s.mockMode = isMockMode;
        if (!isMockMode) {
            s.mockLocation = null;
        }
        Log.d(TAG, "setMockMode " + isMockMode);
    }

    public void setMockLocation(GoogleApiClient client, Location mockLocation) {
        State s = stateFor(client);
        if (mockLocation == null) {
            throw new NullPointerException("mockLocation must not be null");
        }
        if (!s.mockMode) {
            Log.w(TAG, "setMockLocation ignored: not in mock mode");
            return;
        }
        s.mockLocation = new Location(mockLocation);
        // Mock fixes reach listeners at once on the calling thread. The real provider delivers
        // them on the looper each listener was registered from, as phone fixes are here.
        for (LocationListener listener : s.listeners) {
            listener.onLocationChanged(new Location(mockLocation));
        }
    }

    public Location getLastLocation(GoogleApiClient client) {
        State s = stateFor(client);
        if (s.mockMode) {
            Location mock = s.mockLocation;
            return mock == null ? null : new Location(mock);
        }
        LocationManager lm = (LocationManager) s.app.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        try {
            Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return fix;
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission", e);
            return null;
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "no such provider", e);
            return null;
        }
    }
}

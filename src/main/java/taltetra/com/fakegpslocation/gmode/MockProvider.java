/*
 * Wraps one named Android test location provider, together with the fused provider's mock mode on
 * the shared GoogleClient.gac. Constructing an instance adds and enables the test provider and, if
 * the client is connected, turns fused mock mode on. activate builds a Location and pushes it to
 * both. shutdown removes the test provider and turns fused mock mode off; if the current client is
 * not connected, it builds and connects a new client to do so.
 */
package taltetra.com.fakegpslocation.gmode;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import taltetra.com.fakegpslocation.main.MyApp;

public class MockProvider {
    String mProviderName = "";
    GoogleApiClient mGoogleClient;

    public MockProvider(String name) {
        log("MockProvider initialization. provider name: " + name);
        // The client is captured once, so if GoogleClient.set later replaces it, this instance
        // keeps the old one. gac must be non-null here, since isConnected is called on it below.
        mGoogleClient = GoogleClient.gac;
        mProviderName = name;
        LocationManager locationManager = (LocationManager) MyApp.appContext.getSystemService(Context.LOCATION_SERVICE);
        // The provider is declared as needing no network, satellite or cell, and as free. It
        // supports speed and bearing but not altitude, with low power use and fine accuracy. This
        // call throws if the name already exists or mock locations are not allowed, so the
        // constructor fails before enabling anything.
        locationManager.addTestProvider(mProviderName, false, false, false,
                false, false, true, true, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
        locationManager.setTestProviderEnabled(mProviderName, true);

        log("setGoogleClient");
        if (mGoogleClient.isConnected()) {
            LocationServices.FusedLocationApi.setMockMode(mGoogleClient, true);
        }
    }

    public void activate(double latitude, double longitude, double altitude, float accuracy) {
        log("activate mock");

        LocationManager locationManager = (LocationManager) MyApp.appContext.getSystemService(Context.LOCATION_SERVICE);
        Location newLocation = new Location(mProviderName);
        newLocation.setLatitude(latitude);
        newLocation.setLongitude(longitude);
        newLocation.setAltitude(altitude);
        // Both wall-clock time and, from API 17, elapsed realtime nanos are set, because
        // setTestProviderLocation rejects a location that lacks either as incomplete.
        newLocation.setTime(System.currentTimeMillis());
        newLocation.setAccuracy(accuracy);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            newLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        }

        locationManager.setTestProviderLocation(mProviderName, newLocation);


        // Mock mode is set again before each fused location because GoogleClient's update listener
        // turns it off.
        if (mGoogleClient != null && mGoogleClient.isConnected()) {
            LocationServices.FusedLocationApi.setMockMode(mGoogleClient, true);
            LocationServices.FusedLocationApi.setMockLocation(mGoogleClient, newLocation);
        }

    }

    public void shutdown() {
        log("shutdown mock");
        LocationManager locationManager = (LocationManager) MyApp.appContext.getSystemService(Context.LOCATION_SERVICE);
        // Removal errors are printed and ignored, for example when the provider is already gone,
        // so the fused mock mode is still reset.
        try {
            locationManager.removeTestProvider(mProviderName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        log("shutdown googleApiClient");
        if (mGoogleClient.isConnected()) {
            LocationServices.FusedLocationApi.setMockMode(mGoogleClient, false);
        } else {
            // When disconnected, a location-only client replaces GoogleClient.gac and turns mock
            // mode off once it connects. This client lacks the Places APIs and the update listener
            // that GoogleClient.set adds.
            GoogleClient.gac = new GoogleApiClient.Builder(MyApp.appContext).addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            LocationServices.FusedLocationApi.setMockMode(GoogleClient.gac, false);
                        }

                        @Override
                        public void onConnectionSuspended(int i) {

                        }
                    }).build();
            GoogleClient.gac.connect();
        }

    }


    public void log(String message) {
        Log.i("MOCK_PROVIDER", "" + message);
    }
}

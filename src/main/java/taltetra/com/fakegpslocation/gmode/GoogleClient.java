/*
 * Holds the app-wide Google API client for fused location and Places, shared with MockProvider
 * through the static gac field. set disconnects any earlier client, builds a new one and connects
 * it. Once connected, the client requests low-power location updates every 5 seconds. Each update
 * it receives turns fused mock mode back off.
 */
package taltetra.com.fakegpslocation.gmode;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;

import taltetra.com.fakegpslocation.main.MyApp;

public class GoogleClient {
    public static GoogleApiClient gac;

    public static void set() {
        // The replaced client is disconnected so it stops delivering its own location updates.
        if (gac != null) {
            gac.disconnect();
        }
        gac = new GoogleApiClient.Builder(MyApp.appContext)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        Log.e("searchLog", "ON CONNECTED");
                        LocationRequest locationRequest = LocationRequest.create();
                        locationRequest.setFastestInterval(5000);
                        // Both the normal and fastest intervals are 5000 ms, and low power
                        // priority asks for battery-friendly fixes.
                        locationRequest.setInterval(5000L).setPriority(LocationRequest.PRIORITY_LOW_POWER);
                        // The callback reads the static field, so if set runs again before this
                        // fires, gac may already refer to a newer client.
                        if (gac.isConnected()) {
                            LocationServices.FusedLocationApi.requestLocationUpdates(gac, locationRequest, new LocationListener() {
                                @Override
                                public void onLocationChanged(Location location) {
                                    Log.e("searchLog", "location: " + location);

                                    try {
                                        // Any exception from setMockMode is printed and ignored,
                                        // so the listener keeps receiving updates.
                                        LocationServices.FusedLocationApi.setMockMode(gac, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }

                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        Log.e("searchLog", "ON SUSPENDED: " + i);
                    }
                }).build();

        if (gac != null) {
            gac.connect();
        }
    }
}

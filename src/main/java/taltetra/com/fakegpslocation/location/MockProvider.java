/*
 * Registers a test location provider with the system LocationManager and pushes fake fixes into
 * it, mirroring each fix into the fused location API of the shared Google API client when that
 * client is connected. The constructor must run first because it adds and enables the test
 * provider and turns on fused mock mode. activate builds a Location carrying wall-clock and
 * elapsed-realtime timestamps and sets it on both. shutdown removes the provider, switches fused
 * mock mode off and records in storage that mock location is off.
 */
package taltetra.com.fakegpslocation.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import taltetra.com.fakegpslocation.main.MyApp;

public class MockProvider {

    /**
     * Name under which the test provider is registered; the constructor, activate and shutdown all
     * address the provider by this value, so it must not change between them.
     */
    String mProviderName = "";
    GoogleApiClient mGoogleClient;
    Context mContext;

    public MockProvider(String providerName, Context context) {
        log("MockProvider initialization. provider name: " + providerName);
        // The client is read from MyApp once, but its connection state is checked at each call, so
        // mock mode is enabled here only if the client is already connected; activate repeats the
        // attempt later.
        mGoogleClient = MyApp.googleApiClient;
        mProviderName = providerName;
        mContext = context;
        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE );
        // The positional flags are: no network, satellite or cell requirement and no monetary
        // cost; altitude unsupported; speed and bearing supported; low power and fine accuracy
        // (newer Android rejects values outside the Criteria constants).
        lm.addTestProvider(mProviderName, false, false, false, false, false, true, true, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
        lm.setTestProviderEnabled(mProviderName, true);
        log("setGoogleClient");
        if (mGoogleClient.isConnected()) {
            LocationServices.FusedLocationApi.setMockMode(mGoogleClient, true);
        }
    }

    public void activate(double lat, double lon, double alt, float acc) {
        log("activate mock location");
        LocationManager lm = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE );

        Location newLocation = new Location(mProviderName);
        newLocation.setLatitude(lat);
        newLocation.setLongitude(lon);
        newLocation.setAltitude(alt);
        newLocation.setTime(System.currentTimeMillis());
        newLocation.setAccuracy(acc);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The elapsed-realtime setter exists only from API 17, and from that level
            // setTestProviderLocation rejects a Location that lacks this timestamp.
            newLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        }

        // The platform test provider always receives the fix; the fused API below gets it only
        // when the client is present and connected.
        lm.setTestProviderLocation(mProviderName, newLocation);

        if (mGoogleClient != null) {
            log("activate mock location: googleClient");
            if (mGoogleClient.isConnected()) {
                // Mock mode is set again before every fused fix because the client may have
                // connected after the constructor ran.
                LocationServices.FusedLocationApi.setMockMode(mGoogleClient, true);
                LocationServices.FusedLocationApi.setMockLocation(mGoogleClient, newLocation);
            }
        }
    }

    public void shutdown() {
        log("shutdown");

        LocationManager lm = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE );
        // Removal is caught so that a provider that is already gone cannot stop shutdown from
        // resetting mock mode and the stored flag.
        try {
            lm.removeTestProvider( mProviderName );
        } catch (Exception e) {
            e.printStackTrace();
        }

        log("shutdown googleApiClient");
        // disable mock location mode for google api client
        if (mGoogleClient.isConnected()) {
            LocationServices.FusedLocationApi.setMockMode(mGoogleClient, false);
        } else {
            // When the shared client is not connected, a new client replaces MyApp.googleApiClient
            // and turns mock mode off only once it connects, which happens after shutdown has
            // returned.
            MyApp.googleApiClient = new GoogleApiClient.Builder(MyApp.appContext)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            LocationServices.FusedLocationApi.setMockMode(MyApp.googleApiClient, false);
                        }

                        @Override
                        public void onConnectionSuspended(int i) {

                        }
                    }).build();
            MyApp.googleApiClient.connect();
        }

        // The stored flag is cleared on both branches above, even though the fused reset may still
        // be pending.
        MyApp.simpleStorage.setMockLocationOn(false);
    }

    /**
     * The body is empty, so every log message in this class is discarded.
     */
    public void log(String msg) {
    }
}

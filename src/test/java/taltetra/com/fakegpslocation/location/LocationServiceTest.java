/*
 * Drives LocationService under Robolectric, feeding real GPS fixes through the shadow
 * LocationManager and counting the broadcasts the app sends with its location action. The first
 * test shows three things: each real fix is stored in generalSettings and broadcast; with mock
 * location on, a fake fix is broadcast but not stored; and destroying the service stops any
 * further broadcasts. The second test forces a connection failure on the service's Google API
 * client and waits for a broadcast from the client that replaces it. The third sends
 * provider-change broadcasts with and without extras and checks the receiver's log lines.
 */
package taltetra.com.fakegpslocation.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import taltetra.com.fakegpslocation.main.MyApp;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import taltetra.com.fakegpslocation.AppTestSupport;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class LocationServiceTest {

    /**
     * Builds a GPS-provider fix stamped with the current wall-clock time.
     */
    private static Location at(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /**
     * Looks at every broadcast the application has sent and counts only those with the location
     * action, so other broadcasts do not inflate the count.
     */
    private static long broadcasts(MyApp app) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.my_app_name.intent.action.LOCATION".equals(i.getAction())).count();
    }

    @Test
    public void storesTheRealFixOnlyWhileNoFakeIsOnAndStopsOnDestroy() {
        MyApp app = AppTestSupport.freshApp();
        ShadowLocationManager phone = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // This fix exists before the service is created, yet create followed by idle is enough for
        // it to be stored and broadcast once.
        phone.simulateLocation(at(48.85, 2.29));
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        AppTestSupport.idle();
        // The stored text is "lat,lon", built from the doubles' own string form.
        assertEquals("48.85,2.29", MyApp.generalSettings.getLocation());
        assertEquals(1, broadcasts(app));
        phone.simulateLocation(at(35.68, 139.69));
        AppTestSupport.idle();
        assertEquals("35.68,139.69", MyApp.generalSettings.getLocation());
        assertEquals(2, broadcasts(app));

        // Both the app's own flag and the fused API's mock mode are switched on before the fake
        // fix. The stored location stays at the last real fix, but the broadcast count still rises
        // to 3.
        MyApp.simpleStorage.setMockLocationOn(true);
        LocationServices.FusedLocationApi.setMockMode(MyApp.googleApiClient, true);
        LocationServices.FusedLocationApi.setMockLocation(MyApp.googleApiClient, at(40.7, -74.0));
        assertEquals("35.68,139.69", MyApp.generalSettings.getLocation());
        assertEquals(3, broadcasts(app));

        // After destroy, with mock mode off again, a new real fix produces no broadcast, so the
        // service no longer receives location updates.
        service.destroy();
        MyApp.simpleStorage.setMockLocationOn(false);
        LocationServices.FusedLocationApi.setMockMode(MyApp.googleApiClient, false);
        phone.simulateLocation(at(41.0, -73.0));
        AppTestSupport.idle();
        assertEquals(3, broadcasts(app));
    }

    @Test
    public void aFailedConnectionIsRetriedWithANewClient() {
        MyApp app = AppTestSupport.freshApp();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at(48.85, 2.29));
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        // One broadcast comes from the first connection. The next two statements reach the private
        // fields mGoogleApiClient and myLocationListener by name, so renaming either field breaks
        // this test.
        assertEquals(1, broadcasts(app));
        ((GoogleApiClient) ReflectionHelpers.getField(service, "mGoogleApiClient")).disconnect();
        ((GoogleApiClient.OnConnectionFailedListener) ReflectionHelpers.getField(service, "myLocationListener"))
                .onConnectionFailed(new ConnectionResult(1));
        // Polls with waitFor, not idle, until the replacement client produces the second
        // broadcast.
        AppTestSupport.waitFor(() -> broadcasts(app) == 2);
    }

    @Test
    public void providerChangesAreTakenWithAndWithoutExtras() {
        MyApp app = AppTestSupport.freshApp();
        // The first broadcast carries the provider-name and enabled extras and the second carries
        // none, covering both paths in the receiver.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION)
                .putExtra(LocationManager.EXTRA_PROVIDER_NAME, "gps").putExtra(LocationManager.EXTRA_PROVIDER_ENABLED, false));
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        AppTestSupport.idle();
        String tag = "LocationProviderChangedReceiver";
        // Both broadcasts log the generic line, so exactly two copies are expected; the line
        // naming the provider and the no-extras line are then checked separately.
        assertEquals(2, ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals("Location Providers changed")).count());
        assertTrue(ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains("gps")));
        assertTrue(ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals("No extras data")));
    }
}

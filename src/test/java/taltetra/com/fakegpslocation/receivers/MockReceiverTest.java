/*
 * For each of three stop actions, a fresh app with fused mock mode on and the shared client
 * disconnected receives the stop broadcast. The test checks that the client is connected again and
 * that the fused last location is the simulated gps fix, which shows mock mode was ended.
 */
package taltetra.com.fakegpslocation.receivers;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.LocationServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import taltetra.com.fakegpslocation.AppTestSupport;
import taltetra.com.fakegpslocation.main.MainActivity;
import taltetra.com.fakegpslocation.main.MyApp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class MockReceiverTest {

    @Test
    public void eachStopEndsTheFusedMockModeAlsoWhenTheSharedClientIsNotConnected() {
        for (String action : new String[]{"stopMockFromNotification", "stopMock", "stopMockFromActivity"}) {
            MyApp app = AppTestSupport.freshApp();
            MainActivity.instance = null;
            // The gps fix with latitude 48.85 is the value the fused API should report once mock
            // mode is off.
            Location phone = new Location(LocationManager.GPS_PROVIDER);
            phone.setLatitude(48.85);
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(phone);
            LocationServices.FusedLocationApi.setMockMode(MyApp.googleApiClient, true);
            // Disconnecting first means the stop path has to reconnect the shared client before it
            // can end mock mode.
            MyApp.googleApiClient.disconnect();
            app.sendBroadcast(new Intent("izakos.com.fakegpslocation." + action));
            AppTestSupport.idle();
            assertTrue(action, MyApp.googleApiClient.isConnected());
            // The action name is the failure message, so a failing case names which stop broadcast
            // broke.
            assertEquals(action, 48.85, LocationServices.FusedLocationApi.getLastLocation(MyApp.googleApiClient).getLatitude(), 1e-9);
        }
    }
}

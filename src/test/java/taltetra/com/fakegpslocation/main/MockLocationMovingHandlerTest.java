/*
 * Drives a MockLocationMovingHandler on the shared fused client, with mock mode held on, and
 * records every fix the fused API delivers. It checks that the handler emits a starting fix and
 * then one step per second toward the south-east, and that stop() ends the steps.
 */
package taltetra.com.fakegpslocation.main;

import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import taltetra.com.fakegpslocation.AppTestSupport;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class MockLocationMovingHandlerTest {

    @Test
    public void movesOneStepSouthEastEachSecondUntilStopped() {
        AppTestSupport.freshApp();
        MyApp.simpleStorage.setMockLocationOn(true);
        LocationServices.FusedLocationApi.setMockMode(MyApp.googleApiClient, true);
        List<Location> fixes = new ArrayList<>();
        // gmode.GoogleClient's listener ends mock mode at every fix; this caller keeps it on.
        LocationServices.FusedLocationApi.requestLocationUpdates(MyApp.googleApiClient, LocationRequest.create(), l -> {
            fixes.add(l);
            LocationServices.FusedLocationApi.setMockMode(MyApp.googleApiClient, true);
        });
        MockLocationMovingHandler handler = new MockLocationMovingHandler(MyApp.googleApiClient);
        // The second start replaces the first: the first recorded fix is at 32,34, and no fix at
        // 10,20 is expected.
        handler.start(10, 20);
        handler.start(32.0, 34.0);
        // Idling delivers the starting fix, and two seconds of main-looper time add one step each,
        // so there are three fixes in total.
        AppTestSupport.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(3, fixes.size());
        assertEquals(32.0, fixes.get(0).getLatitude(), 1e-9);
        assertEquals(34.0, fixes.get(0).getLongitude(), 1e-9);
        // The third fix is two steps from the start, so each step is 0.00005 south and 0.00002
        // east: 32 − 2×0.00005 = 31.9999 and 34 + 2×0.00002 = 34.00004.
        assertEquals(31.9999, fixes.get(2).getLatitude(), 1e-9);
        assertEquals(34.00004, fixes.get(2).getLongitude(), 1e-9);
        // Each fix is stamped with the shadow clock's elapsed-realtime value at the moment the
        // step runs.
        assertEquals(SystemClock.elapsedRealtimeNanos(), fixes.get(2).getElapsedRealtimeNanos());
        handler.stop();
        // Five further seconds after stop() must add no fix, which shows that no step is still
        // scheduled on the looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(3, fixes.size());
    }
}

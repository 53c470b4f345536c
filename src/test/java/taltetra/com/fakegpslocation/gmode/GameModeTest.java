/*
 * Tests game mode on MapActivity, where a tapped map point is faked as the location of both the
 * gps and network providers, through the test providers of AppTestSupport. The first test enters
 * from MainActivity, sets the tapped point and cancels it. It then checks that leaving the
 * activity also removes the fix. The other tests cover setting a location before any tap, and the
 * mock-location refusal that ShadowTestProviders.refuse triggers, which must bring up a single
 * settings dialog.
 */
package taltetra.com.fakegpslocation.gmode;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import taltetra.com.fakegpslocation.AppTestSupport;
import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.main.MainActivity;
import taltetra.com.fakegpslocation.main.MyApp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class GameModeTest {

    @Test
    public void gameModeFakesTheTappedPointUntilCanceledOrLeft() {
        AppTestSupport.freshApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idle();
        main.findViewById(R.id.gameMode).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Game mode", shadowOf(progress).getMessage().toString());
        // After 1.5 seconds of main looper time, the progress dialog must be gone and MapActivity
        // must have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(progress.isShowing());
        Intent intent;
        // Other activities may be started before it, so started intents are skipped until the one
        // for MapActivity.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!MapActivity.class.getName().equals(intent.getComponent().getClassName()));

        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
        MapActivity activity = controller.get();
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        GoogleMap map = AppTestSupport.map(fragment);
        // A tap at pixel (40, 60) leaves exactly one marker, and its position is the point both
        // providers are expected to report.
        AppTestSupport.tap(fragment, 40, 60);
        assertEquals(1, map.getMarkers().size());
        LatLng point = map.getMarkers().get(0).getPosition();
        View set = activity.findViewById(R.id.setFakeLocation);
        LocationManager lm = activity.getSystemService(LocationManager.class);

        set.performClick();
        assertEquals(View.GONE, set.getVisibility());
        assertEquals("Fake location on", ShadowToast.getTextOfLatestToast());
        // The fixes are written from the app's own threads, so the test polls. at compares
        // coordinates exactly, so both fixes must carry the marker's position unchanged.
        AppTestSupport.waitFor(() -> at(lm.getLastKnownLocation("gps"), point) && at(lm.getLastKnownLocation("network"), point));

        // Canceling removes the test providers, and ShadowTestProviders clears the last known fix
        // on removal, so both providers read null again.
        activity.cancelFakeLocation(null);
        assertEquals("Fake location canceled", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, set.getVisibility());
        assertTrue(map.getMarkers().isEmpty());
        assertNull(lm.getLastKnownLocation("gps"));
        assertNull(lm.getLastKnownLocation("network"));

        AppTestSupport.tap(fragment, 40, 60);
        set.performClick();
        AppTestSupport.waitFor(() -> at(lm.getLastKnownLocation("gps"), point));
        // Pausing, stopping and destroying the activity must also end the fake location.
        controller.pause().stop().destroy();
        assertNull(lm.getLastKnownLocation("gps"));
        assertNull(lm.getLastKnownLocation("network"));
    }

    @Test
    public void setBeforeATapFakesTheShownMarkerAndALaterRefusalAsksOnce() throws Exception {
        AppTestSupport.freshApp();
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        GoogleMap map = AppTestSupport.map((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map));
        // MapActivity shows one marker before any tap, and setting the location now fakes that
        // marker's position.
        LatLng shown = map.getMarkers().get(0).getPosition();
        LocationManager lm = activity.getSystemService(LocationManager.class);
        activity.findViewById(R.id.setFakeLocation).performClick();
        AppTestSupport.waitFor(() -> at(lm.getLastKnownLocation("gps"), shown));

        // Turning refuse on while the mock is running makes the next test provider call throw
        // SecurityException.
        AppTestSupport.ShadowTestProviders.refuse = true;
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        // The three-second wait lets further mock updates run while the phone refuses, and none of
        // them may open a second dialog.
        Thread.sleep(3000);
        AppTestSupport.idle();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MaterialDialog).count());
    }

    @Test
    public void refusedMockLocationsShowTheGoToSettingsDialog() {
        AppTestSupport.freshApp();
        // Here refusal comes before the first set, so the click itself meets the
        // SecurityException.
        AppTestSupport.ShadowTestProviders.refuse = true;
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        AppTestSupport.map(fragment);
        AppTestSupport.tap(fragment, 40, 60);
        View set = activity.findViewById(R.id.setFakeLocation);
        set.performClick();
        AppTestSupport.idle();
        assertEquals(View.VISIBLE, set.getVisibility());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Allow mock locations", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The refusal dialog's positive button must open the developer settings screen.
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * True only for a non-null fix whose latitude and longitude equal the point's exactly.
     */
    private static boolean at(Location location, LatLng point) {
        return location != null && location.getLatitude() == point.latitude && location.getLongitude() == point.longitude;
    }
}

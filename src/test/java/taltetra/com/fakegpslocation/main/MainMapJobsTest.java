/*
 * End-to-end tests of the map screen. Tapping the map sets a fake location, which is pushed to the
 * GPS and network providers, recorded in history, named by the geocoder and shown in an ongoing
 * notification; the home button or the notification's action ends it. The fake is checked through
 * the providers' last known locations, polled with waitFor, and start feeds a real fix before
 * building the activity so the marker begins at REAL. Other tests cover the history and favourites
 * lists, which view gets a touch over the map's buttons, and the dialog shown when mock locations
 * are refused.
 */
package taltetra.com.fakegpslocation.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import taltetra.com.fakegpslocation.AppTestSupport;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.store.helpers.SubscriptionHelper;
import taltetra.com.fakegpslocation.store.managers.UserManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class MainMapJobsTest {

    /**
     * The real GPS position that start uses as the home marker.
     */
    private static final LatLng REAL = new LatLng(48.8584, 2.2945);
    /**
     * The application's LocationManager. Its shadow both takes in real fixes and holds the
     * providers' last known locations that mockedAt reads.
     */
    private final LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

    @Implements(Geocoder.class)
    public static class ShadowParis {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address a = new Address(Locale.US);
            a.setLocality("St. Germain");
            a.setCountryName("France");
            a.setCountryCode("FR");
            return Collections.singletonList(a);
        }
    }

    private MainActivity activity;
    private SupportMapFragment fragment;
    private GoogleMap map;

    /**
     * The real fix has to come before the activity is built so that the first marker sits at REAL.
     */
    private void start() {
        realFix(REAL);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        map = AppTestSupport.map(fragment);
    }

    /** A fix of the phone's own GPS; with no fake location on, it becomes home. */
    private void realFix(LatLng p) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(p.latitude);
        fix.setLongitude(p.longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        AppTestSupport.idle();
    }

    /**
     * Sends a down event and then, 50 ms later, an up event at one window point through the decor
     * view. Unlike performClick, this lets the whole view hierarchy decide which view receives the
     * touch.
     */
    private void touch(int x, int y) {
        View window = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppTestSupport.idle();
    }

    private Rect inWindow(int id) {
        return inWindow(activity.findViewById(id));
    }

    /**
     * Returns a view's bounds in window coordinates, the same coordinates that touch dispatches.
     */
    private static Rect inWindow(View view) {
        int[] p = new int[2];
        view.getLocationInWindow(p);
        return new Rect(p[0], p[1], p[0] + view.getWidth(), p[1] + view.getHeight());
    }

    /**
     * After the tap, the first marker holds the tapped point; the method waits until both
     * providers report exactly that position.
     */
    private LatLng tap(float x, float y) {
        AppTestSupport.tap(fragment, x, y);
        LatLng p = map.getMarkers().get(0).getPosition();
        AppTestSupport.waitFor(() -> mockedAt(p));
        return p;
    }

    /**
     * True only when the GPS and network last known locations both equal p exactly. With p null it
     * is true only when neither provider has a location: a non-null l returns false.
     */
    private boolean mockedAt(LatLng p) {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = lm.getLastKnownLocation(provider);
            if (p == null ? l != null : l == null || l.getLatitude() != p.latitude || l.getLongitude() != p.longitude) return false;
        }
        return true;
    }

    /**
     * Counts live threads whose names start with "pool-", to check that moving the fake does not
     * keep adding threads.
     */
    private static long poolThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-")).count();
    }

    private Notification notification() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(MainActivity.NOTIFICATION_EX);
    }

    /**
     * After the fake ends: both providers are empty, the scheduled job is cancelled, the mock flag
     * is off, the marker is back at REAL and the notification is gone.
     */
    private void assertCancelled() {
        AppTestSupport.waitFor(() -> mockedAt(null));
        assertTrue(MyApp.scheduledFuture.isCancelled());
        assertFalse(MyApp.simpleStorage.isMockLocationOn());
        assertEquals(REAL, map.getMarkers().get(0).getPosition());
        assertNull(notification());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        AppTestSupport.idle();
    }

    private View row(int position) {
        // The row must be laid out, because findViewHolderForAdapterPosition returns null for
        // positions that are not bound.
        return ((RecyclerView) activity.findViewById(R.id.lastLocation)).findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void clearMenu() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.clear));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyList).getVisibility());
    }

    @Test
    @Config(shadows = ShadowParis.class)
    public void aTapSetsTheFakeLocationAndASecondTapMovesIt() {
        AppTestSupport.freshApp();
        start();
        long threads = poolThreads();
        LatLng first = tap(100, 100);
        // The marker sits at the tapped screen point, so it cannot equal REAL.
        assertNotEquals(REAL, first);
        assertTrue(MyApp.simpleStorage.isMockLocationOn());
        // The geocoder's locality "St. Germain" is shown without its dot, as "St Germain, France".
        assertEquals("St Germain, France", text(activity.getWindow().getDecorView(), R.id.locationDesc));
        assertEquals(first, MyApp.simpleStorage.getList().get(0).getLatLng());
        // Country code FR selects the French flag icon.
        assertEquals(R.drawable.flag_fr, MyApp.simpleStorage.getList().get(0).getIcon());
        Notification n = notification();
        assertEquals("St Germain, France", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The ongoing notification has exactly one action; another test uses it to end the fake.
        assertEquals(1, n.actions.length);
        LatLng second = tap(300, 200);
        assertNotEquals(first, second);
        assertEquals(second, MyApp.simpleStorage.getList().get(0).getLatLng());
        // After the second tap, waiting for a newer GPS time shows that fixes keep being pushed
        // for the new point. The final check allows at most one more pool thread than there was
        // before the first tap.
        long time = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER).getTime();
        AppTestSupport.waitFor(() -> mockedAt(second) && lm.getLastKnownLocation(LocationManager.GPS_PROVIDER).getTime() > time);
        assertTrue(poolThreads() <= threads + 1);
    }

    @Test
    public void homeButtonAndNotificationActionEndTheFakeLocation() throws Exception {
        AppTestSupport.freshApp();
        start();
        tap(100, 100);
        tap(300, 200);
        click(R.id.myLocation);
        assertCancelled();
        // After 2.6 seconds both providers are still empty, so nothing sets the fake again after
        // cancellation.
        Thread.sleep(2600);
        AppTestSupport.idle();
        assertTrue(mockedAt(null));

        tap(200, 150);
        // Sending the notification's pending action ends the fake the same way the home button
        // does.
        notification().actions[0].actionIntent.send();
        assertCancelled();
        LatLng moved = new LatLng(35.6586, 139.7454);
        // With the fake off, a new real fix moves home, and the home button then puts the marker
        // there.
        realFix(moved);
        click(R.id.myLocation);
        assertEquals(moved, map.getMarkers().get(0).getPosition());
    }

    @Test
    public void theListAndTheBlockerTakeTheTouchesOverTheMapsButtons() {
        AppTestSupport.freshApp();
        // Eight saved locations fill the history list so that some row's remove button lies over
        // the set button.
        for (int i = 0; i < 8; i++) {
            MyApp.simpleStorage.addLocation(new LatLng(i, i));
        }
        start();
        click(R.id.history);
        Rect set = inWindow(R.id.set);
        RecyclerView list = activity.findViewById(R.id.lastLocation);
        Rect remove = null;
        // Finds the first row whose remove button overlaps the set button. Rect.intersect shrinks
        // remove to the overlap, so its centre lies inside both buttons.
        for (int i = 0; remove == null && i < list.getChildCount(); i++) {
            remove = inWindow(list.getChildAt(i).findViewById(R.id.cancel));
            remove = remove.intersect(set) ? remove : null;
        }
        // A real touch at that point removes one entry (8 to 7), so the list gets the touch rather
        // than the set button under it.
        touch(remove.centerX(), remove.centerY());
        assertEquals(7, MyApp.simpleStorage.getList().size());

        // A UC user with no credit left sees the blocker on the restarted activity.
        UserManager.get().setUserType(SubscriptionHelper.UC);
        MyApp.simpleStorage.setCreditTime(0);
        MyApp.simpleStorage.setLastPlayInApp(System.currentTimeMillis());
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.blocker).getVisibility());
        // The blocker takes the touch; the unchanged background object is the sign that the
        // set-location button was not pressed.
        Drawable look = activity.findViewById(R.id.setLocation).getBackground();
        touch(inWindow(R.id.setLocation).centerX(), inWindow(R.id.setLocation).centerY());
        assertSame(look, activity.findViewById(R.id.setLocation).getBackground());
    }

    @Test
    public void historyListsTapsSetsRemovesFavoursAndClearsAndLivesOnAfterRestart() {
        AppTestSupport.freshApp();
        LatLng a = new LatLng(10.123, 20.456), b = new LatLng(-33.5, 151.25);
        // The locations are saved and then freshApp runs again, so the list has to be loaded back
        // from storage.
        MyApp.simpleStorage.addLocation(a);
        MyApp.simpleStorage.addLocation(b);
        AppTestSupport.freshApp();
        start();
        click(R.id.history);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyList).getVisibility());
        // Newest entries come first. Without the geocoder shadow the name falls back to Unknown
        // location with two-decimal coordinates: 10.123 becomes 10.12 and 20.456 becomes 20.46.
        assertEquals("Unknown location(-33.50:151.25)", text(row(0), R.id.location));
        assertEquals("Unknown location(10.12:20.46)", text(row(1), R.id.location));
        assertEquals(MyApp.simpleStorage.getList().get(1).getDate(), text(row(1), R.id.date));

        // Removing row 1, which is a, leaves only b.
        row(1).findViewById(R.id.cancel).performClick();
        AppTestSupport.idle();
        assertEquals(1, MyApp.simpleStorage.getList().size());

        // Tapping a row's location fakes that point and hides the list.
        row(0).findViewById(R.id.location).performClick();
        AppTestSupport.waitFor(() -> mockedAt(b));
        assertEquals(View.GONE, activity.findViewById(R.id.listLayout).getVisibility());

        // b twice in one minute: the tapped row, under the one its tap added
        click(R.id.history);
        // Favouring this entry marks only it and puts b into the favourites.
        row(1).findViewById(R.id.favoriteButton).performClick();
        assertEquals(b, MyApp.simpleStorage.getFavList().get(0).getLatLng());
        assertFalse(MyApp.simpleStorage.getList().get(0).isFavorite());
        assertTrue(MyApp.simpleStorage.getList().get(1).isFavorite());
        // Removing the favoured entry from history also empties the favourites.
        row(1).findViewById(R.id.cancel).performClick();
        AppTestSupport.idle();
        assertEquals(1, MyApp.simpleStorage.getList().size());
        assertFalse(MyApp.simpleStorage.getList().get(0).isFavorite());
        assertTrue(MyApp.simpleStorage.isFavoriteListEmpty());

        // The remaining entry is favoured and history is then cleared; after a restart history is
        // empty while b stays a favourite.
        row(0).findViewById(R.id.favoriteButton).performClick();
        clearMenu();
        AppTestSupport.freshApp();
        assertTrue(MyApp.simpleStorage.isHistoryListEmpty());
        assertEquals(b, MyApp.simpleStorage.getFavList().get(0).getLatLng());
    }

    @Test
    public void favouritesListTakesOutAndClears() {
        AppTestSupport.freshApp();
        LatLng a = new LatLng(1.5, 2.5), b = new LatLng(3.5, 4.5);
        MyApp.simpleStorage.addLocation(a);
        MyApp.simpleStorage.addLocation(b);
        // getList returns newest first, so index 0 is b and index 1 is a; both are favoured before
        // start, and the favourites list shows a in row 0.
        MyApp.simpleStorage.updateFavorite(true, MyApp.simpleStorage.getList().get(0));
        MyApp.simpleStorage.updateFavorite(true, MyApp.simpleStorage.getList().get(1));
        start();
        click(R.id.favorite);
        assertEquals("Unknown location(1.50:2.50)", text(row(0), R.id.location));
        // Unfavouring row 1, which is b, leaves one favourite and clears the flag on history entry
        // 0.
        row(1).findViewById(R.id.favoriteButton).performClick();
        assertEquals(1, MyApp.simpleStorage.getFavList().size());
        assertFalse(MyApp.simpleStorage.getList().get(0).isFavorite());
        // Clearing favourites empties them across a restart, while both history entries remain.
        clearMenu();
        AppTestSupport.freshApp();
        assertTrue(MyApp.simpleStorage.isFavoriteListEmpty());
        assertEquals(2, MyApp.simpleStorage.getList().size());
    }

    @Test
    public void refusedMockLocationsShowTheGoToSettingsDialog() {
        AppTestSupport.freshApp();
        start();
        // Once refuse is set, a tap leaves the marker at REAL and shows a dialog whose positive
        // button opens the developer settings.
        AppTestSupport.ShadowTestProviders.refuse = true;
        AppTestSupport.tap(fragment, 100, 100);
        AppTestSupport.idle();
        assertEquals(REAL, map.getMarkers().get(0).getPosition());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, next.getAction());
    }
}

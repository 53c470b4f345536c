package taltetra.com.fakegpslocation;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import taltetra.com.fakegpslocation.main.MyApp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a fresh app start, waiting for the app's background work, the map, and the
 * phone's mock-location test providers, which Robolectric's LocationManager lacks.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * The phone's test providers on top of Robolectric's providers: a test provider's location becomes
     * its last known location, and its removal gives the phone's provider back. With refuse set, the
     * phone does not allow this app to mock locations.
     */
    @Implements(LocationManager.class)
    public static class ShadowTestProviders extends ShadowLocationManager {
        public static boolean refuse;
        private final Set<String> testProviders = new HashSet<>();

        @Implementation
        protected void addTestProvider(String name, boolean requiresNetwork, boolean requiresSatellite, boolean requiresCell,
                                       boolean hasMonetaryCost, boolean supportsAltitude, boolean supportsSpeed,
                                       boolean supportsBearing, int powerUsage, int accuracy) {
            check();
            new android.location.provider.ProviderProperties.Builder().setPowerUsage(powerUsage).setAccuracy(accuracy).build();
            testProviders.add(name);
        }

        @Implementation
        protected void setTestProviderEnabled(String name, boolean enabled) {
            checkTest(name);
            setProviderEnabled(name, enabled);
        }

        @Implementation
        protected void setTestProviderLocation(String name, Location location) {
            checkTest(name);
            simulateLocation(name, location);
        }

        @Implementation
        protected void removeTestProvider(String name) {
            checkTest(name);
            testProviders.remove(name);
            // The phone's own provider comes back, with its listeners, without the test fix.
            setLastKnownLocation(name, null);
            if (!name.equals(LocationManager.GPS_PROVIDER) && !name.equals(LocationManager.NETWORK_PROVIDER)) {
                removeProvider(name);
            }
        }

        private void check() {
            if (refuse) {
                throw new SecurityException("not allowed to perform MOCK_LOCATION");
            }
        }

        private void checkTest(String name) {
            check();
            if (!testProviders.contains(name)) {
                throw new IllegalArgumentException("provider " + name + " is not a test provider");
            }
        }
    }

    /**
     * Starts the app afresh: the singletons that live on between tests in one sandbox are dropped,
     * then MyApp.onCreate runs again on this test's application.
     */
    public static MyApp freshApp() {
        if (MyApp.scheduledFuture != null) {
            MyApp.scheduledFuture.cancel(false);
        }
        ShadowTestProviders.refuse = false;
        // Without the server stand-in, the app's HTTP calls go to a closed port of this machine.
        for (String scheme : new String[]{"http", "https"}) {
            if (System.getProperty(scheme + ".proxyHost") == null) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", "9");
            }
        }
        String pkg = "taltetra.com.fakegpslocation.";
        clear(pkg + "main.SimpleStorage", "instance");
        clear(pkg + "store.managers.UserManager", "instance");
        clear(pkg + "store.managers.AdsManager", "instance");
        clear(pkg + "store.managers.CoinsManager", "instance");
        clear(pkg + "store.managers.PuzzleManager", "instance");
        clear(pkg + "reward.RewardManager", "instance");
        clear(pkg + "missedcalls.MissedCallManager", "instance");
        clear(pkg + "gcm.GcmManager", "instance");
        clear(pkg + "storage.AppPreference", "instance");
        clear(pkg + "storage.AppPreference$PreferenceUserSettings", "userSettingInstance");
        clear(pkg + "storage.AppPreference$PreferenceUserProfil", "userProfileInstance");
        clear(pkg + "storage.AppPreference$PreferenceGeneralSettings", "generalSettingInstance");
        clear(pkg + "receivers.MockReceiver", "mGPS");
        clear(pkg + "receivers.MockReceiver", "mNetwork");
        clear(pkg + "store.ads.HeyzapHelper", "started");
        clear(pkg + "store.ads.InterstitialAds", "interstitial");
        clear(pkg + "store.ads.VideoRewardReadyAds", "rewardedVideoAd");
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        set(pkg + "storage.AppPreference", "context", app);
        app.onCreate();
        idle();
        return app;
    }

    private static void clear(String className, String field) {
        set(className, field, null);
    }

    private static void set(String className, String name, Object value) {
        try {
            Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? Boolean.FALSE : value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, while the app's threads (AsyncTasks, the mock
     * updates, HTTP calls) do their work in real time.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The GoogleMap behind a map fragment, as the fragment hands it over.
     */
    public static GoogleMap map(SupportMapFragment fragment) {
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        idle();
        return map[0];
    }

    /**
     * A tap on the map view at the pixel (x, y).
     */
    public static void tap(SupportMapFragment fragment, float x, float y) {
        View view = fragment.getView();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}

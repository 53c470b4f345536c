/*
 * Tests the install-referrer and purchase ("s2s") broadcasts. Referrers are parsed into
 * UserManager's uc and userType and logged as Answers events. Conversions are posted to a local
 * AppServer stub at most once per mode for a user with a uc. Starting MainActivity sends the
 * install and, with AdsManager action 1, a delayed lead. PixelHelper.checkUc sends the install
 * only when the server lacks it. Each test may start its own server, which is stopped afterwards.
 */
package taltetra.com.fakegpslocation.receivers;

import android.content.Intent;
import android.os.Looper;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.server.AppServer;
import taltetra.com.fakegpslocation.AppTestSupport;
import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.main.MainActivity;
import taltetra.com.fakegpslocation.store.helpers.PixelHelper;
import taltetra.com.fakegpslocation.store.helpers.SubscriptionHelper;
import taltetra.com.fakegpslocation.store.managers.AdsManager;
import taltetra.com.fakegpslocation.store.managers.UserManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class ReferrerAndS2STest {
    /**
     * Null until a test starts one; a later test's stub begins with no recorded conversions.
     */
    private AppServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static void referrer(String ref) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", ref));
        AppTestSupport.idle();
    }

    /**
     * Broadcasts a purchase action with the given mode and idles so the receiver handles it.
     */
    private static void s2s(int mode) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SubscriptionHelper.PURCHASE_ACTION).putExtra("mode", mode));
        AppTestSupport.idle();
    }

    /**
     * The conversion types the stub recorded for this user's id, sorted so they can be compared
     * without regard to order.
     */
    private List<String> sorted(UserManager user) {
        List<String> types = server.conversionsOf(user.getUniqueId());
        Collections.sort(types);
        return types;
    }

    /**
     * Counts purchase broadcasts with the given mode in the shadow application's log; the -1
     * default keeps intents with no mode from counting as mode 0.
     */
    private static long sent(int mode) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> SubscriptionHelper.PURCHASE_ACTION.equals(i.getAction()) && i.getIntExtra("mode", -1) == mode).count();
    }

    private static List<CustomEvent> events() {
        return Answers.getInstance().getLoggedEvents();
    }

    @Test
    public void aReferrerWithAUcKeepsItAndMakesTheUserUc() {
        AppTestSupport.freshApp();
        referrer("utm_source=google&utm_medium=cpc");
        // A referrer with no uc leaves the uc empty and the type at 0, and logs "unknown referrer"
        // with the raw string.
        assertEquals("", UserManager.get().getUc());
        assertEquals(0, UserManager.get().userType);
        assertEquals(1, events().size());
        assertEquals("unknown referrer", events().get(0).getName());
        assertEquals("utm_source=google&utm_medium=cpc", events().get(0).getCustomAttributes().get("value"));

        // The uc value stops at the newline, so "uc=12ab34\nx=9" gives "12ab34"; checking after
        // freshApp shows that it and the UC type survive an app rebuild.
        referrer("uc=12ab34\nx=9");
        AppTestSupport.freshApp();
        assertEquals("12ab34", UserManager.get().getUc());
        assertEquals(SubscriptionHelper.UC, UserManager.get().userType);
        assertEquals("uc referrer", events().get(1).getName());
    }

    @Test
    public void s2sSendsEachConversionOnceForAUserWithAUc() throws Exception {
        AppTestSupport.freshApp();
        UserManager user = UserManager.get();
        s2s(0);
        // Without a uc, mode 0 does not mark the user installed.
        assertFalse(user.installed);
        user.setUc("777");
        s2s(0);
        AppTestSupport.waitFor(() -> !user.installed); // no server: sent again later
        server = new AppServer().start();
        // Two rounds of modes 0–3, after an earlier failed attempt for mode 0, must still leave
        // each type recorded exactly once.
        for (int round = 0; round < 2; round++) {
            for (int mode = 0; mode < 4; mode++) s2s(mode);
        }
        AppTestSupport.waitFor(() -> sorted(user).size() >= 4);
        // The short pause lets any late duplicate reach the stub before the exact comparison.
        Thread.sleep(300);
        assertEquals(Arrays.asList("0", "1", "2", "3"), sorted(user));
    }

    @Test
    public void startSendsTheInstallAndASetLocationTheLeadWhenActionIs1() throws Exception {
        server = new AppServer().start();
        AppTestSupport.freshApp();
        UserManager user = UserManager.get();
        user.setUc("55");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting the main screen must record install type "0" on the stub, and waitFor also
        // holds until AdsManager.time reads 5.
        AppTestSupport.waitFor(() -> sorted(user).contains("0") && AdsManager.get().time == 5);
        // Exactly one install broadcast was sent.
        assertEquals(1, sent(0));
        SupportMapFragment f = (SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map);
        AppTestSupport.map(f);
        // With action 0, a map tap sends no lead (mode 2) even after five seconds.
        AdsManager.get().action = 0;
        AppTestSupport.tap(f, 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, sent(2));
        AdsManager.get().action = 1;
        AppTestSupport.tap(f, 120, 100);
        // With action 1, the lead is not yet sent four seconds after the tap, but it is sent
        // within the next second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, sent(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, sent(2));
        AppTestSupport.waitFor(() -> sorted(user).containsAll(Arrays.asList("0", "2")));
    }

    @Test
    public void checkUcSendsTheInstallOnlyWhenTheServerDoesNotKnowIt() throws Exception {
        server = new AppServer().start();
        AppTestSupport.freshApp();
        UserManager user = UserManager.get();
        user.setUc("55");
        s2s(0);
        AppTestSupport.waitFor(() -> sorted(user).contains("0"));
        // The stub already holds "0", but the local installed flag is cleared to see whether
        // checkUc sends it again.
        user.setInstalled(false);
        PixelHelper.checkUc(SubscriptionHelper.PLAYER);
        // checkUc sets the user type to the value passed, here PLAYER.
        assertEquals(SubscriptionHelper.PLAYER, user.userType);
        // After a second, installed is still false, so no install was sent while the server
        // already had one.
        Thread.sleep(1000);
        AppTestSupport.idle();
        assertFalse(user.installed);
        server.stop();
        // A fresh stub holds no record, so the next checkUc must send the install.
        server = new AppServer().start();
        PixelHelper.checkUc(SubscriptionHelper.NONE);
        AppTestSupport.waitFor(() -> sorted(user).equals(Arrays.asList("0")));
        // Calling with NONE leaves the stored type at PLAYER.
        assertEquals(SubscriptionHelper.PLAYER, user.userType);
    }
}

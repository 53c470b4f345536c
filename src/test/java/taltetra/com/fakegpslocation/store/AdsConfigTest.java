/*
 * Tests how MainActivity's start feeds AdsManager. With the AppServer stub running, the server's
 * ad config replaces the ad type lists, action and time; a banner is then added, interstitials and
 * rewarded videos report ready, and the no-ads menu item shows. Without the server the stored
 * config is kept, and for an ads-free user or a subscriber no ad shows and the item stays hidden.
 * Readiness is polled with AppTestSupport.waitFor because the config and ads arrive
 * asynchronously. setAds is also called directly to check how it parses, defaults and keeps its
 * fields.
 */
package taltetra.com.fakegpslocation.store;

import android.view.Menu;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubs.server.AppServer;
import taltetra.com.fakegpslocation.AppTestSupport;
import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.main.BaseActivity;
import taltetra.com.fakegpslocation.main.MainActivity;
import taltetra.com.fakegpslocation.models.Firewall;
import taltetra.com.fakegpslocation.store.ads.InterstitialAds;
import taltetra.com.fakegpslocation.store.ads.VideoRewardReadyAds;
import taltetra.com.fakegpslocation.store.managers.AdsManager;
import taltetra.com.fakegpslocation.store.managers.UserManager;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class AdsConfigTest {

    private static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idle();
        return a;
    }

    /**
     * Reads BaseActivity's private menu field by reflection, so the test can check the no_ads item
     * in the options menu the activity built.
     */
    private static Menu menu(MainActivity a) throws Exception {
        java.lang.reflect.Field f = BaseActivity.class.getDeclaredField("menu");
        f.setAccessible(true);
        return (Menu) f.get(a);
    }

    private static int banners(MainActivity a) {
        return ((ViewGroup) a.findViewById(R.id.ads_banner_container)).getChildCount();
    }

    @Test
    public void startFetchesTheServersAdConfigThenReadiesTheAds() throws Exception {
        AppServer server = new AppServer().start();
        try {
            AppTestSupport.freshApp();
            MainActivity a = start();
            // time reaching 5 marks that the server's config has been applied; the lists below
            // must then match what the AppServer stub serves.
            AppTestSupport.waitFor(() -> AdsManager.get().time == 5);
            AdsManager ads = AdsManager.get();
            assertArrayEquals(new Integer[]{1, 2, 9}, ads.BannerAdTypes);
            assertArrayEquals(new Integer[]{2, 1, 9}, ads.InterstitialAdTypes);
            assertArrayEquals(new Integer[]{9, 2}, ads.NativeAdTypes);
            assertArrayEquals(new Integer[]{8, 9, 1}, ads.VideoRewardAdTypes);
            assertEquals(1, ads.action);
            // The banner is added only after the config is in, so its container is polled until it
            // holds one view.
            AppTestSupport.waitFor(() -> banners(a) == 1);
            AppTestSupport.idle();
            assertTrue(InterstitialAds.show());
            assertTrue(VideoRewardReadyAds.show());
            assertTrue(menu(a).findItem(R.id.no_ads).isVisible());
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutTheServerTheStartGoesOnWithTheStoredConfig() {
        AppTestSupport.freshApp();
        // Saves a banner list of {7} and time 3, then restarts with no AppServer running; both
        // must come back unchanged and a banner must still show, so a failed fetch leaves the
        // stored config in place.
        AdsManager.get().setBannerAdTypes(new Integer[]{7});
        AdsManager.get().time = 3;
        AdsManager.get().save();
        AppTestSupport.freshApp();
        MainActivity a = start();
        AppTestSupport.waitFor(() -> banners(a) == 1);
        assertArrayEquals(new Integer[]{7}, AdsManager.get().BannerAdTypes);
        assertEquals(3, AdsManager.get().time);
    }

    @Test
    public void anAdFreeUserOrASubscriberGetsNoAdsAndNoNoAdsItem() throws Exception {
        // Pass 0 is ads-free only and pass 1 is a subscriber only; each pass gets its own server
        // and a fresh app.
        for (int user = 0; user < 2; user++) {
            AppServer server = new AppServer().start();
            try {
                AppTestSupport.freshApp();
                AdsManager.get().setAdsFree(user == 0);
                UserManager.get().setSubscriber(user == 1);
                MainActivity a = start();
                // Waiting for time 5 makes sure the server config was applied, so the missing ads
                // come from the user's status and not from an unfinished fetch.
                AppTestSupport.waitFor(() -> AdsManager.get().time == 5);
                assertEquals(0, banners(a));
                assertFalse(InterstitialAds.show());
                assertFalse(VideoRewardReadyAds.show());
                assertFalse(menu(a).findItem(R.id.no_ads).isVisible());
            } finally {
                server.stop();
            }
        }
    }

    @Test
    public void setAdsKeepsWhatTheConfigHoldsByItsRulesForActionAndTime() {
        AppTestSupport.freshApp();
        AdsManager ads = AdsManager.get();
        Firewall f = new Firewall();
        // Entries with surrounding spaces must parse to 4 and 2.
        f.banner = Arrays.asList(" 4", "2 ");
        f.action = new Firewall.Info(3, true);
        f.time = new Firewall.Info(8, true);
        ads.setAds(f);
        assertArrayEquals(new Integer[]{4, 2}, ads.BannerAdTypes);
        // This config sets no interstitial list, so the interstitial types must take this default
        // order of seven.
        assertArrayEquals(new Integer[]{9, 1, 2, 7, 6, 3, 4}, ads.InterstitialAdTypes);
        assertEquals(3, ads.action);
        assertEquals(8, ads.time);
        f = new Firewall();
        // Applying this config and then a null one must leave action at 3 and bring time to 0, so
        // an action of 0 is not taken even when flagged true.
        f.action = new Firewall.Info(0, true);
        f.time = new Firewall.Info(6, false);
        ads.setAds(f);
        ads.setAds(null);
        assertEquals(3, ads.action);
        assertEquals(0, ads.time);
        // A fresh app must read back the action and banner list set above, so setAds also stores
        // them.
        AppTestSupport.freshApp();
        assertEquals(3, AdsManager.get().action);
        assertArrayEquals(new Integer[]{4, 2}, AdsManager.get().BannerAdTypes);
    }
}

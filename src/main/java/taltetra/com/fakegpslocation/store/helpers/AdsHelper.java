/*
 * Central ad switches. adsOn combines the ad-free and subscriber flags and gates banners,
 * interstitials and the no-ads menu item. waterfall pulls the remote ad config for this package
 * into AdsManager before continuing. refresh tears down the ad views once ads are off and rebuilds
 * the menu.
 */
package taltetra.com.fakegpslocation.store.helpers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.models.Firewall;
import taltetra.com.fakegpslocation.network.ApiGlass;
import taltetra.com.fakegpslocation.store.ads.BannerAds;
import taltetra.com.fakegpslocation.store.ads.InterstitialAds;
import taltetra.com.fakegpslocation.store.managers.AdsManager;
import taltetra.com.fakegpslocation.store.managers.UserManager;

public class AdsHelper {
    private static final String TAG = "AdsHelper";

    /**
     * Ads show only to a user who is neither ad-free nor a subscriber.
     */
    public static boolean adsOn() {
        return !AdsManager.get().adsFree && !UserManager.get().subscriber;
    }

    /**
     * Fetches the ad config of this package and stores it, then runs next on the main thread,
     * also when the fetch fails (the stored config stays).
     */
    public static void waterfall(Activity activity, final Runnable next) {
        // Both callbacks post to the main looper, so the AdsManager update and next run on the UI
        // thread, whatever thread the callback came on.
        final Handler main = new Handler(Looper.getMainLooper());
        ApiGlass.mInterface.waterfall(activity.getPackageName()).enqueue(new Callback<Firewall>() {
            @Override
            public void onResponse(Call<Firewall> call, final Response<Firewall> response) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "waterfall: " + response.body());
                        // The body is passed on as is, so an error response, whose body is null,
                        // is also handed to setAds.
                        AdsManager.get().setAds(response.body());
                        next.run();
                    }
                });
            }

            @Override
            public void onFailure(Call<Firewall> call, Throwable t) {
                Log.w(TAG, "waterfall failed: " + t);
                // On failure the stored config is kept and next still runs, so the caller's flow
                // continues without the network.
                main.post(next);
            }
        });
    }

    /**
     * Trims and parses each entry, e.g. [" 1", "3 "] gives {1, 3}; an entry that is not a number
     * throws NumberFormatException.
     */
    public static Integer[] toAdTypes(List<String> types) {
        Integer[] result = new Integer[types.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = Integer.valueOf(types.get(i).trim());
        }
        return result;
    }

    public static void click(Activity activity) {
        if (adsOn()) {
            // Shows an interstitial only if one is already loaded; otherwise the click does
            // nothing.
            InterstitialAds.show();
        }
    }

    public static void handleVisibility(Menu menu) {
        // The remove-ads item is visible only while ads are still on.
        menu.findItem(R.id.no_ads).setVisible(adsOn());
    }

    public static void refresh(Activity activity) {
        if (!adsOn()) {
            // Once the user is ad-free or subscribed, the current banner and the held interstitial
            // are dropped.
            BannerAds.onDestroy();
            InterstitialAds.onDestroy();
        }
        // Runs whether or not ads changed, so the options menu is rebuilt and can reflect the new
        // state.
        activity.invalidateOptionsMenu();
    }
}

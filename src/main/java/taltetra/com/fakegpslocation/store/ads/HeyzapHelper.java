/*
 * Initializes the Mobile Ads SDK at most once per process, guarded by a static flag.
 */
package taltetra.com.fakegpslocation.store.ads;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

public class HeyzapHelper {
    private static boolean started;

    /**
     * Starts the ad service once per process.
     */
    public static void set(Activity activity) {
        if (!started) {
            started = true;
            // Passes the application context, so the SDK keeps no reference to the activity.
            MobileAds.initialize(activity.getApplicationContext());
        }
    }
}

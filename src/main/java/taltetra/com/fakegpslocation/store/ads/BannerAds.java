/*
 * Keeps at most one banner AdView in a static field. start tears down any earlier banner through
 * onDestroy, then builds, attaches and loads a new one in the given container. onDestroy detaches
 * the banner from its parent and destroys it.
 */
package taltetra.com.fakegpslocation.store.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import taltetra.com.fakegpslocation.store.helpers.AdsHelper;

public class BannerAds {
    private static final String BANNER_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private static AdView adView;

    /**
     * Puts a banner into the container while ads are on.
     */
    public static void start(Activity activity, int container) {
        // Ad-free users and subscribers get no banner, and an existing one is left as it is.
        if (!AdsHelper.adsOn()) {
            return;
        }
        // Removing the previous banner first keeps only one live at a time across activities.
        onDestroy();
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_UNIT_ID);
        ((ViewGroup) activity.findViewById(container)).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void onDestroy() {
        if (adView != null) {
            // A banner that was never attached, or was already removed, is only destroyed.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView.destroy();
            adView = null;
        }
    }
}

package taltetra.com.fakegpslocation.store.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import taltetra.com.fakegpslocation.store.helpers.AdsHelper;

public class InterstitialReadyAds {
    private static final String INTERSTITIAL_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    /**
     * Loads an interstitial while ads are on and shows it once loaded when show is true. A closed
     * one is replaced by a new one, ready for the next show.
     */
    public static void start(final Activity activity, final boolean show) {
        if (!AdsHelper.adsOn()) {
            return;
        }
        final InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(INTERSTITIAL_UNIT_ID);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (show && InterstitialAds.interstitial == ad) {
                    ad.show();
                }
            }

            @Override
            public void onAdClosed() {
                if (InterstitialAds.interstitial == ad) {
                    start(activity, false);
                }
            }
        });
        InterstitialAds.interstitial = ad;
        ad.loadAd(new AdRequest.Builder().build());
    }
}

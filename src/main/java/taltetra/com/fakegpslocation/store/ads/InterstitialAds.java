package taltetra.com.fakegpslocation.store.ads;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the interstitial that InterstitialReadyAds readies.
 */
public class InterstitialAds {
    static InterstitialAd interstitial;

    /**
     * Shows the interstitial if one is ready; says whether it did.
     */
    public static boolean show() {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
            return true;
        }
        return false;
    }

    public static void onDestroy() {
        interstitial = null;
    }
}

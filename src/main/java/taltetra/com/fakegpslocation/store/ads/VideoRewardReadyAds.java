/*
 * Wraps the SDK's rewarded video. start gets the instance, registers a listener that forwards only
 * reward and load-failure events, and begins loading. show plays the video later if loading
 * finished. The instance sits in a static field, so start must run before show, and each start
 * replaces the earlier listener, so only the latest callbacks fire.
 */
package taltetra.com.fakegpslocation.store.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import taltetra.com.fakegpslocation.store.helpers.AdsHelper;

public class VideoRewardReadyAds {
    private static final String REWARDED_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID";
    private static RewardedVideoAd rewardedVideoAd;

    /**
     * Preloads a rewarded video while ads are on: onReward runs when it rewards, onFail (if
     * given) when it fails to load.
     */
    public static void start(Activity activity, final Runnable onReward, final Runnable onFail) {
        if (!AdsHelper.adsOn()) {
            return;
        }
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            // The loaded, opened, started, closed and left-application events need no action here.
            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Runs on every reward event; the RewardItem's type and amount are ignored.
                onReward.run();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // onFail is optional; StoreActivity passes null.
                if (onFail != null) {
                    onFail.run();
                }
            }
        });
        rewardedVideoAd.loadAd(REWARDED_UNIT_ID, new AdRequest.Builder().build());
    }

    /**
     * Plays the readied video; says whether one was ready.
     */
    public static boolean show() {
        // Stays null until start has run while ads are on; isLoaded is false while the load is
        // pending or after it failed.
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
            return true;
        }
        return false;
    }
}

// Stand-in for Google Mobile Ads (not served here): the ad service can't be had, so its rewarded
// videos are placeholders. A load posts onRewardedVideoAdLoaded to the main looper (or
// onRewardedVideoAdFailedToLoad(1) for an empty ad unit id or no request); show() of a loaded ad
// posts opened, started, rewarded ("coins", 1) and closed, in that order, and uses the ad up.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.i("MobileAds", "initialized for " + context.getPackageName());
    }

    /**
     * Each call makes a new placeholder ad here, whereas the real method hands back one shared
     * RewardedVideoAd.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new PlaceholderRewardedVideoAd();
    }

    private static final class Reward implements RewardItem {
        private final String type;
        private final int amount;

        Reward(String type, int amount) {
            this.type = type;
            this.amount = amount;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public int getAmount() {
            return amount;
        }

        @Override
        public String toString() {
            return "RewardItem{type=" + type + ", amount=" + amount + "}";
        }
    }

    private static final class PlaceholderRewardedVideoAd implements RewardedVideoAd {
        private static final String TAG = "RewardedVideoAd";
        private static final int OPENED = 0, STARTED = 1, REWARDED = 2, CLOSED = 3;

        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private volatile RewardedVideoAdListener listener;
        private volatile boolean loaded;
        private volatile boolean destroyed;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            if (destroyed) {
                Log.w(TAG, "loadAd after destroy ignored");
                return;
            }
            final boolean valid = adUnitId != null && adUnitId.length() > 0 && request != null;
            Log.i(TAG, "loadAd " + adUnitId + " " + request);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    RewardedVideoAdListener l = listener;
                    if (destroyed) {
                        return;
                    }
                    if (!valid) {
                        if (l != null) {
                            l.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                        }
                        return;
                    }
                    loaded = true;
                    if (l != null) {
                        l.onRewardedVideoAdLoaded();
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded || destroyed) {
                Log.w(TAG, "show() called without a loaded ad");
                return;
            }
            loaded = false;
            // No video or activity is shown in this stub: the four callbacks are simply posted in
            // a row, while the real ad opens a full-screen video and calls back as the user
            // watches.
            for (int step = OPENED; step <= CLOSED; step++) {
                final int s = step;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RewardedVideoAdListener l = listener;
                        if (l == null || destroyed) {
                            return;
                        }
                        switch (s) {
                            case OPENED:
                                l.onRewardedVideoAdOpened();
                                break;
                            case STARTED:
                                l.onRewardedVideoStarted();
                                break;
                            case REWARDED:
                                // The reward is always one "coins" item in this stub; the real
                                // reward type and amount come from the ad unit's settings.
                                l.onRewarded(new Reward("coins", 1));
                                break;
                            default:
                                l.onRewardedVideoAdClosed();
                                break;
                        }
                    }
                });
            }
        }

        @Override
        public void resume() {
            Log.d(TAG, "resume");
        }

        @Override
        public void pause() {
            Log.d(TAG, "pause");
        }

        @Override
        public void destroy() {
            destroyed = true;
            loaded = false;
            listener = null;
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
}

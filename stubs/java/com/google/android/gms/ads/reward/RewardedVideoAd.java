// Stand-in for Google Mobile Ads (not served here): a rewarded video ad (made by MobileAds).
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();

    void resume();

    void pause();

    void destroy();
}

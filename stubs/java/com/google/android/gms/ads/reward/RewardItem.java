// Stand-in for Google Mobile Ads (not served here): what a watched rewarded video pays.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}

/*
 * Holds ad configuration as a process-wide singleton, stored as one Gson JSON string in private
 * SharedPreferences. get loads it on first use and falls back to field defaults, and every setter
 * writes its field and then calls save, which rewrites the whole object. setAds merges a Firewall
 * response into this state and replaces only the parts the response carries. Gson skips static
 * fields, so only the instance fields survive a restart.
 */
package taltetra.com.fakegpslocation.store.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ConcurrentModificationException;

import taltetra.com.fakegpslocation.main.MyApp;
import taltetra.com.fakegpslocation.models.Firewall;
import taltetra.com.fakegpslocation.store.helpers.AdsHelper;

public class AdsManager {
    public static final String CLASS_NAME = "AdsManager";
    private static AdsManager instance;
    /**
     * Assigned only inside get, so save depends on get having run first in the process.
     */
    private static SharedPreferences sharedPref;

    /**
     * Default lists used until a Firewall or a setter replaces them. Each setter swaps in the
     * whole array rather than editing entries.
     */
    public Integer[] InterstitialAdTypes = new Integer[]{9, 1, 2, 7, 6, 3, 4};

    public Integer[] BannerAdTypes = new Integer[]{9, 1, 2, 7, 3, 6, 4};

    public Integer[] VideoRewardAdTypes = new Integer[]{9, 8, 6, 5, 2, 1, 3, 4};
    public Integer[] NativeAdTypes = new Integer[]{9, 2, 3, 4};
    public boolean adsFree;
    public int action = 1;
    public int time = 0;

    public void setAdsFree(boolean adsFree) {
        this.adsFree = adsFree;
        save();
    }

    public void setAds(Firewall firewall) {
        // A null response leaves every setting as it was and writes nothing.
        if (firewall == null) {
            return;
        }
        if (firewall.banner != null)
            setBannerAdTypes(AdsHelper.toAdTypes(firewall.banner));
        if (firewall.interstitial != null)
            setInterstitialAdTypes(AdsHelper.toAdTypes(firewall.interstitial));
        if (firewall._native != null)
            setNativeAdTypes(AdsHelper.toAdTypes(firewall._native));
        if (firewall.videoReward != null)
            setVideoRewardAdTypes(AdsHelper.toAdTypes(firewall.videoReward));
        if (firewall.action != null) {
            try {
                // For action, status true with a nonzero value takes that value, and status false
                // forces 0. Status true with value 0 keeps the previous action, so a previous 1
                // with {true, 0} stays 1.
                if (firewall.action.status && firewall.action.value != 0) {
                    action = firewall.action.value;
                } else if (!firewall.action.status) {
                    action = 0;
                }
                System.out.println("NEW VALUES--action->" + action);
                save();
                } catch (Exception ignored) {
            }
        }
        if (firewall.time != null) {
            try {
                // Follows the same rule as action: for example, {true, 30} sets time to 30,
                // {false, any} sets 0, and {true, 0} keeps the old value.
                if (firewall.time.status && firewall.time.value != 0) {
                    time = firewall.time.value;
                } else if (!firewall.time.status) {
                    time = 0;
                }
                System.out.println("NEW VALUES--time->" + time);
                save();
                } catch (Exception ignored) {
            }
        }
    }

    public void setInterstitialAdTypes(Integer[] interstitialAdTypes) {
        if (interstitialAdTypes == null) {
            return;
        }
        InterstitialAdTypes = interstitialAdTypes;
        save();
    }

    public void setBannerAdTypes(Integer[] bannerAdTypes) {
        if (bannerAdTypes == null) {
            return;
        }
        BannerAdTypes = bannerAdTypes;
        save();
    }

    public void setVideoRewardAdTypes(Integer[] videoRewardAdTypes) {
        if (videoRewardAdTypes == null) {
            return;
        }
        VideoRewardAdTypes = videoRewardAdTypes;
        save();
    }

    public void setNativeAdTypes(Integer[] nativeAdTypes) {
        if (nativeAdTypes == null) {
            return;
        }
        NativeAdTypes = nativeAdTypes;
        save();
    }

    public static AdsManager get() {
        if (instance == null) {
            Gson gson = new Gson();
            sharedPref = MyApp.appContext.getSharedPreferences(CLASS_NAME, Context.MODE_PRIVATE);
            // An empty stored string makes Gson return null, which the next line handles. Stored
            // JSON that lacks a field keeps that field's initializer value, because Gson uses the
            // default constructor.
            instance = gson.fromJson(sharedPref.getString(CLASS_NAME, ""), AdsManager.class);
            if (instance == null) instance = new AdsManager();
        }
        return instance;
    }

    public void save() {
        Gson gson = new Gson();
        try {
            String json = gson.toJson(this);
            // commit writes synchronously on the calling thread. If serialization throws
            // ConcurrentModificationException, this write is skipped.
            sharedPref.edit().putString(CLASS_NAME, json).commit();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

}

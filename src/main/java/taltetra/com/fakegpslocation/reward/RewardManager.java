/*
 * Holds reward progress: the tapped tile index, the count of tiles earned and a per-tile array of
 * 0 or 1. It is kept as a singleton that Gson stores as JSON in private SharedPreferences under
 * CLASS_NAME. getInstance restores the saved object or creates a new one, and save writes every
 * non-static field back with commit. getInstance must run before save, since it sets the
 * preferences handle.
 */
package taltetra.com.fakegpslocation.reward;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ConcurrentModificationException;

import taltetra.com.fakegpslocation.main.MyApp;

public class RewardManager {
    public static final String CLASS_NAME = "RewardManager";
    // Shared Preferences
    static private SharedPreferences sharedPref;
    /**
     * Zero-based index of the last tapped tile. The activity sets it on click and updateUI reads
     * it later, so it must stay within the check array's length.
     */
    public int rewardChosenIndex;
    /**
     * Tiles earned so far. The activity compares it to REWARD_THRESHOLD for equality only.
     */
    public int rewardCounter;

    public String getRewardString() {
        // Formats the counter against the threshold; for example 4 gives "4 of 9".
        return String.format("%d of %d", rewardCounter, RewardActivity.REWARD_THRESHOLD);
    }

    private int[] rewardCheck;

    /**
     * Lazily allocates REWARD_THRESHOLD zeros when nothing has been set or restored. An array
     * restored by Gson keeps its saved length.
     */
    public int[] getRewardCheck() {
        if (rewardCheck == null) rewardCheck = new int[RewardActivity.REWARD_THRESHOLD];
        return rewardCheck;
    }

    public void setRewardCheck(int[] rewardCheck) {
        // Stores the given reference as it is. Its length decides how many tiles initUI repaints.
        this.rewardCheck = rewardCheck;
    }

    // Singleton data
    private static RewardManager instance = null;

    /**
     * Lazy, as in AdsManager: storage is read only on the first call. A null result from Gson
     * leads to a fresh object with zero counters.
     */
    public static RewardManager getInstance() {
        if (instance == null) {
            Gson gson = new Gson();
            sharedPref = MyApp.appContext.getSharedPreferences(CLASS_NAME, Context.MODE_PRIVATE);
            instance = gson.fromJson(sharedPref.getString(CLASS_NAME, ""), RewardManager.class);

            if (instance == null) {
                /**
                 * default values
                 */
                instance = new RewardManager();
            }
        }

        return instance;
    }

    public void save() {
        Gson gson = new Gson();
        String json;
        try {
            // Gson skips static fields by default, so only the index, the counter and the array
            // are written.
            json = gson.toJson(this);
            Log.i(CLASS_NAME, "save: " + json.toString());
            sharedPref.edit().putString(CLASS_NAME, json).commit();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }
}

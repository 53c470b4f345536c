/*
 * Persists puzzle progress, made up of an array of piece values and a reward start time, as a
 * singleton backed by SharedPreferences. It uses the same Gson load-and-save pattern as the other
 * managers, where get must run before any save.
 */
package taltetra.com.fakegpslocation.store.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ConcurrentModificationException;

import taltetra.com.fakegpslocation.main.MyApp;

public class PuzzleManager {
    public static final String CLASS_NAME = "PuzzleManager";
    private static PuzzleManager instance;
    private static SharedPreferences sharedPref;

    public int[] pieces;

    public long startTimeReward;

    /**
     * When nothing is stored, this fills in four pieces of 1 but does not save them. The returned
     * array is the live field, so changes made to it persist only at the next save.
     */
    public int[] getPieces() {
        if (pieces == null) {
            pieces = new int[]{1, 1, 1, 1};
        }
        return pieces;
    }

    /**
     * Stored exactly as given and written at once; this class does no arithmetic on the value.
     */
    public void setStartTimeReward(long startTimeReward) {
        this.startTimeReward = startTimeReward;
        save();
    }

    /**
     * Replaces the whole array, so a null argument clears the pieces, and the next getPieces
     * restores four 1s.
     */
    public void setPieces(int[] pieces) {
        this.pieces = pieces;
        save();
    }

    public static PuzzleManager get() {
        if (instance == null) {
            Gson gson = new Gson();
            sharedPref = MyApp.appContext.getSharedPreferences(CLASS_NAME, Context.MODE_PRIVATE);
            // A missing or empty entry gives a new instance with pieces null and startTimeReward
            // 0.
            instance = gson.fromJson(sharedPref.getString(CLASS_NAME, ""), PuzzleManager.class);
            if (instance == null) instance = new PuzzleManager();
        }
        return instance;
    }

    public void save() {
        Gson gson = new Gson();
        try {
            String json = gson.toJson(this);
            sharedPref.edit().putString(CLASS_NAME, json).commit();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }
}

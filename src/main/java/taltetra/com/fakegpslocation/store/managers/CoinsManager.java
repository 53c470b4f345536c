/*
 * Keeps the user's coin balance as a singleton stored in SharedPreferences as JSON. It is loaded
 * on the first get and rewritten by save after every change.
 */
package taltetra.com.fakegpslocation.store.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ConcurrentModificationException;

import taltetra.com.fakegpslocation.main.MyApp;

public class CoinsManager {
    public static final String CLASS_NAME = "CoinsManager";
    private static CoinsManager instance;
    private static SharedPreferences sharedPref;

    /**
     * A fresh install starts with 3, and this value is also kept when the stored JSON lacks the
     * field.
     */
    public int coins = 3;

    public void setCoins(int coins) {
        this.coins = coins;
        save();
    }

    /**
     * A negative argument lowers the balance, the same as chargePoints.
     */
    public void addPoints(int points) {
        this.coins += points;
        save();
    }

    public void chargePoints(int points) {
        // No lower bound is applied: charging 5 from a balance of 3 stores -2.
        this.coins -= points;
        save();
    }


    public static CoinsManager get() {
        if (instance == null) {
            Gson gson = new Gson();
            sharedPref = MyApp.appContext.getSharedPreferences(CLASS_NAME, Context.MODE_PRIVATE);
            // Gson returns null for the empty default string, so a first run falls through to a
            // new instance with 3 coins.
            instance = gson.fromJson(sharedPref.getString(CLASS_NAME, ""), CoinsManager.class);
            if (instance == null) instance = new CoinsManager();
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

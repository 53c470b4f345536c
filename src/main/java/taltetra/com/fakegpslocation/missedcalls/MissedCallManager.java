package taltetra.com.fakegpslocation.missedcalls;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ConcurrentModificationException;

import taltetra.com.fakegpslocation.main.MyApp;

/**
 * The missed-call add-on setting, persisted as JSON like the other managers.
 */
public class MissedCallManager {
    public static final String CLASS_NAME = "MissedCallManager";
    private static MissedCallManager instance;
    private static SharedPreferences sharedPref;

    public boolean missedCallActivate;

    public static MissedCallManager getInstance() {
        if (instance == null) {
            Gson gson = new Gson();
            sharedPref = MyApp.appContext.getSharedPreferences(CLASS_NAME, Context.MODE_PRIVATE);
            instance = gson.fromJson(sharedPref.getString(CLASS_NAME, ""), MissedCallManager.class);
            if (instance == null) instance = new MissedCallManager();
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

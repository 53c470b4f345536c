/*
 * Holds the missed-call setting as a singleton that is created lazily and read once per process as
 * JSON from its own private SharedPreferences file.
 */
package taltetra.com.fakegpslocation.missedcalls;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import taltetra.com.fakegpslocation.main.MyApp;

/**
 * The missed-call add-on setting, loaded from its JSON like the other managers.
 */
public class MissedCallManager {
    public static final String CLASS_NAME = "MissedCallManager";
    private static MissedCallManager instance;

    /**
     * Defaults to false when nothing was stored.
     */
    public boolean missedCallActivate;

    public static MissedCallManager getInstance() {
        if (instance == null) {
            Gson gson = new Gson();
            SharedPreferences sharedPref = MyApp.appContext.getSharedPreferences(CLASS_NAME, Context.MODE_PRIVATE);
            // The preferences file and the key inside it both use CLASS_NAME.
            instance = gson.fromJson(sharedPref.getString(CLASS_NAME, ""), MissedCallManager.class);
            // When Gson yields no object, a new instance with the setting off takes its place.
            if (instance == null) instance = new MissedCallManager();
        }
        return instance;
    }
}

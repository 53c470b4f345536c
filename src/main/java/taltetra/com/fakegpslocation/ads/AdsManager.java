/*
 * Keeps one AdsManager object that is restored from private SharedPreferences, where Gson stores
 * it as a JSON string under the key CLASS_NAME, and is written back by save(). getInstance() has
 * to run before save(), because getInstance() is what sets the shared preferences handle. When
 * Gson returns no object, a new default AdsManager is used instead.
 */
package taltetra.com.fakegpslocation.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ConcurrentModificationException;

import taltetra.com.fakegpslocation.main.MyApp;

/*
* This class saves and loads inStorage
* */
public class AdsManager {
    public static final String CLASS_NAME = "AdsManager";

    // Shared Preferences
    static private SharedPreferences sharedPref;
    /**
     * put all your data to save below
     */
    // Singleton data
    private static AdsManager instance = null;

    /**
     * Builds the singleton lazily on the first call only. Later calls return the same object
     * without reading storage again.
     */
    public static AdsManager getInstance() {
        if (instance == null) {
            Gson gson = new Gson();
            sharedPref = MyApp.appContext.getSharedPreferences(CLASS_NAME, Context.MODE_PRIVATE);
            // Gson fills the instance's non-static fields from the stored JSON. A null result
            // selects the default object below.
            instance = gson.fromJson(sharedPref.getString(CLASS_NAME, ""), AdsManager.class);

            if (instance == null) {
                /**
                 * default values
                 */
                instance = new AdsManager();
            }
        }

        return instance;
    }

    public void save() {
        Gson gson = new Gson();
        String json;
        try {
            json = gson.toJson(this);
            Log.i(CLASS_NAME, "save: " + json.toString());

            // commit() writes synchronously on the calling thread. The key is the same string as
            // the preferences file name.
            sharedPref.edit().putString(CLASS_NAME, json).commit();
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }

    }
}

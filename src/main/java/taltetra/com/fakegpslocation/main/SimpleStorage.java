/*
 * Keeps a single shared app state object: user level, mock and schedule flags, in-app credit time,
 * the location history and the favorites. The whole object is saved as one Gson JSON string under
 * the key "SimpleStorage" in private SharedPreferences. getInstance restores it from that string
 * or starts with defaults, and it needs MyApp.appContext to be set first. Setters that change the
 * saved state call save, which writes the whole object again; the counter methods and
 * cancelCounting do not. History and favorite entries are matched by equality rather than
 * identity, so a favorite still matches its history entry after the JSON is reloaded.
 */
package taltetra.com.fakegpslocation.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;

import taltetra.com.fakegpslocation.util.Helper;

public class SimpleStorage {

    public static final String CLASS_NAME = "SimpleStorage";
    /**
     * getTimeLeft gives level FIRST_LEVEL one hour of daily credit and every other level five
     * minutes.
     */
    public static final int FIRST_LEVEL = 1, SECOND_LEVEL = 2;
    public static final String TIME_LEFT_TAG = "TIME_LEFT_TAG";
    public String purchaseJson;
    public static SimpleStorage instance;
    private boolean isTestSubscriber;
    private int userLevel;
    /**
     * Static, so Gson leaves it out of the JSON. It is set only in getInstance, so save needs
     * getInstance to have run first.
     */
    private static SharedPreferences sharedPref;
    private boolean countingStops;
    private boolean mockLocationOn;
    private long mLogTime;
    private int counter;
    public float mRating;
    /**
     * Newest first: addLocation inserts at index 0.
     */
    private ArrayList<LastLocations> lastLocationses;
    private ArrayList<LastLocations> favoriteLocations;
    public boolean onScheduleMode;
    public long lastPlayInApp;
    public boolean holaActivate = true;
    public boolean isNotNewUser;

    public boolean isNotNewUser() {
        return isNotNewUser;
    }

    public void setNotNewUser(boolean notNewUser) {
        isNotNewUser = notNewUser;
        save();
    }

    public String getDeviceUDID() {
        return Settings.Secure.getString(MyApp.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static SimpleStorage getInstance() {
        if (instance == null) {
            Gson gson = new Gson();
            // If the stored JSON yields null, a fresh instance with default field values is used
            // instead.
            sharedPref = MyApp.appContext.getSharedPreferences(CLASS_NAME, Context.MODE_PRIVATE);
            instance = gson.fromJson(
                    sharedPref.getString(CLASS_NAME, ""), SimpleStorage.class);

            if (instance == null)
                instance = new SimpleStorage();
        }
        return instance;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
        save();
    }

    public boolean isOnScheduleMode() {
        return onScheduleMode;
    }

    public void setOnScheduleMode(boolean mockOnScheduleModeEnabled) {
        this.onScheduleMode = mockOnScheduleModeEnabled;
        save();
    }

    public boolean isTestSubscriber() {
        return isTestSubscriber;
    }

    public void setIsTestSubscriber(boolean testSubscriber) {
        this.isTestSubscriber = testSubscriber;
        save();
    }

    public boolean isMockLocationOn() {
        return mockLocationOn;
    }

    public void setMockLocationOn(boolean mockLocationOn) {
        System.out.println("----*-MOCK LOCATION "+mockLocationOn+"-*------");
        this.mockLocationOn = mockLocationOn;
        save();
    }


    public boolean isHistoryListEmpty() {
        return getList().isEmpty();
    }

    public boolean isFavoriteListEmpty() {
        return getFavList().isEmpty();
    }

    public int getCounter() {
        return counter;
    }

    /**
     * updateCounter and initCounter do not call save, so the counter reaches storage only when
     * some other setter next saves.
     */
    public void updateCounter() {
        this.counter++;
    }

    public void initCounter() {
        this.counter = 0;
    }

    public void addLocation(LatLng location) {
        if (lastLocationses == null) lastLocationses = new ArrayList<>();
        lastLocationses.add(0, new LastLocations(location, false));
        save();
    }

    /**
     * entry is an entry of either list. It gets a fresh date and country lookup, takes the place of
     * its copy in the history, and that same object is what goes to the front of the favorites.
     */
    public void updateFavorite(boolean favorite, LastLocations entry){
        // Both the index lookup and the favorites removal run before refresh, because equals and
        // hashCode use date and refresh replaces it. After a refresh at a later minute, neither
        // call would find the entry.
        int position = getList().indexOf(entry);
        getFavList().remove(entry);
        entry.refresh(favorite);
        // If the entry exists only in the favorites, position is -1 and the history is left
        // unchanged.
        if (position != -1) lastLocationses.set(position, entry);
        // When the entry is unfavorited it was already removed above and is not added back.
        if (favorite) getFavList().add(0, entry);
        save();
    }

    public void removeItemFromList(LastLocations item){
        // A removed history entry is also taken out of the favorites, matched by equals.
        if (favoriteLocations != null && favoriteLocations.contains(item)) {
            try {
                favoriteLocations.remove(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        lastLocationses.remove(item);
        save();
    }

    public ArrayList<LastLocations> getList(){
        if (lastLocationses == null) lastLocationses = new ArrayList<>();
        return lastLocationses;
    }

    public ArrayList<LastLocations> getFavList(){
        if (favoriteLocations == null) {
            favoriteLocations = new ArrayList<>();
        }
        return favoriteLocations;
    }

    public class LastLocations {
        private LatLng latLng;
        private String description;
        private int icon;
        private boolean isFavorite;
        private String date;
        private long created;

        public LastLocations(LatLng latLng, boolean favorite) {
            this.latLng = latLng;
            // nanoTime only tells entries apart in equals. It is not a wall-clock time and is
            // never shown.
            created = System.nanoTime();
            refresh(favorite);
        }

        private void refresh(boolean favorite) {
            // The country text and flag are looked up at creation and on each favorite change,
            // and stored with the entry.
            Helper.Country country = Helper.setCountryDetails(latLng);
            description = country.getDescription();
            icon = country.getFlagRes();
            isFavorite = favorite;
            // "HH" is the 24-hour clock, so 14:30 shows as "14:30".
            date = new SimpleDateFormat("HH:mm yyyy-MM-dd").format(new Date());
        }

        public String getDescription() {
            return description;
        }

        public String getDate() {
            return date;
        }

        public int getIcon() {
            return icon;
        }

        public LatLng getLatLng() {
            return latLng;
        }

        public boolean isFavorite() {
            return isFavorite;
        }

        /**
         * One entry made at one moment: a history entry and its favorite stay equal after a reload,
         * and two entries of one place in one minute stay two.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof LastLocations)) return false;
            LastLocations other = (LastLocations) o;
            return latLng.equals(other.latLng) && date.equals(other.date) && created == other.created;
        }

        @Override
        public int hashCode() {
            // Uses only latLng and date, which equal entries always share, so it stays consistent
            // with equals even though created is left out.
            return latLng.hashCode() * 31 + date.hashCode();
        }
    }

    /**
     * Serializes the whole object, including both lists, and writes it synchronously with commit.
     * If a list changes during serialization, the ConcurrentModificationException is printed and
     * that write is skipped, so the change is stored only by a later save.
     */
    public void save() {
        Gson gson = new Gson();
        try {
            String json = gson.toJson(this);
            sharedPref.edit().putString(CLASS_NAME, json).commit();
        } catch (ConcurrentModificationException e){
            e.printStackTrace();
        }
    }


    @Override
    public String toString() {
        // Returns the same JSON that save writes, or an empty string if serialization throws.
        try {
            Gson gson = new Gson();
            return gson.toJson(this).toString();
        } catch (Exception | Error e) {
            return "";
        }
    }

    public void cancelCounting() {
        // Nothing in this class clears the flag, and it is saved only by a later save call.
        countingStops = true;
    }

    public boolean isCountingStops() {
        return countingStops;
    }

    public interface SubscriptionCallback{
        void onSubscribe();
    }

    public void deleteAll() {
        getList().clear();
        save();
    }

    public void deleteAllFav() {
        getFavList().clear();
        save();
    }

    /**
     * Returns the remaining in-app play time.
     */
    public long getTimeLeft(){

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastPlayInApp + (24 * 60 * 60 * 1000));

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(System.currentTimeMillis());

        // A new day of credit starts once 24 hours have passed since the last play
        if (lastPlayInApp + (24 * 60 * 60 * 1000) < System.currentTimeMillis()){
            // Example: if lastPlayInApp is more than 86,400,000 ms in the past, a level-1 user
            // gets 3,600,000 ms (one hour) and anyone else 300,000 ms (five minutes). Until
            // setLastPlayInApp moves the stamp forward, every call takes this branch and restores
            // the full credit.
            if (getUserLevel() == FIRST_LEVEL) creditTime = 60 * 60 * 1000;
            else creditTime = 5 * 60 * 1000;
            save();
            return creditTime;
        }

        // A negative credit is reported as 0.
        if (creditTime > 0) return creditTime;
        else return 0;

    }

    /**
     * Remaining in-app credit in milliseconds.
     */
    public long creditTime;

    public void setCreditTime(long creditTime) {
        this.creditTime = creditTime;
        save();
    }

    public void setLastPlayInApp(long lastPlayInApp) {
        this.lastPlayInApp = lastPlayInApp;
        save();
    }

    private void log(String mes){
        // Logs the milliseconds elapsed since the previous log call, then resets that reference
        // time.
        Log.w("MY_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + mes);
        mLogTime = System.currentTimeMillis();
    }

    private void toasT(String msg) {
        Toast.makeText(MyApp.appContext, "" + msg, Toast.LENGTH_SHORT);
    }

    public String str(int id) {
        // Looks up a string resource through the application context.
        return MyApp.appContext.getResources().getString(id);
    }
}

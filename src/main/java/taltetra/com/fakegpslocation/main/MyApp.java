/*
 * Sets up process-wide services when the app starts: crash reporting, the Facebook SDK, two
 * Retrofit setups, the storage and manager singletons, the preference objects, a Google API client
 * and a Retrofit API service, all published through public static fields for the rest of the app.
 * onCreate fixes the order: appContext first, because SimpleStorage and the preferences read it,
 * then preferences, then the Google client, whose location listener writes into generalSettings
 * and reads simpleStorage. Once connected, the client asks for a location update every 5 seconds.
 * While the mock flag in SimpleStorage is off, each real fix is copied into the general settings
 * as latitude and longitude strings.
 */
package taltetra.com.fakegpslocation.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;

import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.database.tables.TableObserver;
import taltetra.com.fakegpslocation.gmode.GoogleClient;
import taltetra.com.fakegpslocation.missedcalls.MissedCallManager;
import taltetra.com.fakegpslocation.network.ApiGlass;
import taltetra.com.fakegpslocation.purchase.ApiS2S;
import taltetra.com.fakegpslocation.reward.RewardManager;
import taltetra.com.fakegpslocation.storage.AppPreference;
import taltetra.com.fakegpslocation.storage.StorageManager;
import taltetra.com.fakegpslocation.util.DeviceUtil;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyApp extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Created on first use by getDefaultTracker and reused after that.
     */
    private Tracker mTracker;
    public static AppPreference appPreference;
    public static AppPreference.PreferenceGeneralSettings generalSettings;
    public static MissedCallManager missedCallManager;
    public static AppPreference.PreferenceUserSettings userSettings;
    public static SimpleStorage simpleStorage;
    public static StorageManager storageManager;
    public static RewardManager rewardManager;
    public static BaseActivity currentActivity, mainInstance;
    public static AppPreference.PreferenceUserProfil userProfile;
    public static MyApiEndpointInterface apiService;
    public static String appVersion;
    public static GoogleApiClient googleApiClient;
    private static boolean mRequestingLocationUpdates;
    public static Context appContext;
    /**
     * stopMock cancels the task held here, but nothing in this class assigns it.
     */
    public static ScheduledFuture<?> scheduledFuture;
    public static ArrayList<String> currentPlaceIds = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        FacebookSdk.sdkInitialize(this);

        ApiS2S.retrofitSet();
        ApiGlass.retrofitSet();

        // Must be set before SimpleStorage.getInstance and loadPreferences, which both dereference
        // MyApp.appContext and would throw a NullPointerException if it were still null.
        appContext = getApplicationContext();
        appVersion = DeviceUtil.getDeviceVersion();
        simpleStorage = SimpleStorage.getInstance();
        missedCallManager = MissedCallManager.getInstance();
        GoogleClient.set();
        loadPreferences();
        storageManager = StorageManager.getInstance();
        rewardManager = RewardManager.getInstance();

        // Runs last so that simpleStorage and generalSettings, which the location listener uses,
        // are already assigned when the first fix arrives.
        initGoogleApiClient();
    }

    @Override
    public void attachBaseContext(Context base) {
        // Installs the secondary dex files so that classes outside the primary dex can be loaded
        // later in startup.
        MultiDex.install(base);
        super.attachBaseContext(base);
    }

    /**
     * Replaces any earlier client: the old one is disconnected, and a new one is built with the
     * Location and Places APIs and then connected asynchronously. Location requests are registered
     * only inside onConnected, once the connection succeeds. The same call also builds the logging
     * OkHttp client and Retrofit instance behind apiService.
     */
    private static void initGoogleApiClient() {
        if (googleApiClient != null)
            googleApiClient.disconnect();
        googleApiClient = new GoogleApiClient.Builder(appContext)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        Log.e("searchLog", "ON CONNECTED: ? " + (googleApiClient == null));
                        LocationRequest mLocationRequest = LocationRequest.create();
                        // Interval and fastest interval are both 5000 ms, so updates come about
                        // every 5 seconds and no faster. Low-power priority favours coarse fixes
                        // over precise ones.
                        mLocationRequest.setFastestInterval(5000);
                        mLocationRequest.setInterval(5000).setPriority(LocationRequest.PRIORITY_LOW_POWER);
                        // Reads the static field again, so the request goes only to the client
                        // currently held there, and only if it is connected.
                        if (googleApiClient.isConnected()) {
                            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, new LocationListener() {
                                @Override
                                public void onLocationChanged(Location location) {
                                    Log.e("--------------*- ", "location: " + location  + "|" + simpleStorage.isMockLocationOn());
                                    // Real location is only stored while mocking is off
                                    if (!simpleStorage.isMockLocationOn()) {
                                        try {
                                            // Turns off mock mode before the fix is stored. Any
                                            // exception, such as the app not being allowed to
                                            // mock, is printed and ignored, and the coordinates
                                            // are still saved.
                                            LocationServices.FusedLocationApi.setMockMode(googleApiClient, false);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        // The coordinates are stored as decimal strings, for
                                        // example 51.5 becomes "51.5".
                                        generalSettings.setLat(location.getLatitude()+"");
                                        generalSettings.setLon(location.getLongitude()+"");
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        Log.e("searchLog", "ON SUSPENDED: " + i);
                    }
                })
                .build();
                // build() has just returned a client, so connect() runs here; onConnected fires
                // later on success.
                if (googleApiClient != null)
                    googleApiClient.connect();

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs the full headers and body of every request and response sent through
        // apiService.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor).build();

        // Retrofit requires the base URL to end with "/", which relative endpoint paths are
        // resolved against.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://aff.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        // create is called twice: the proxy printed here is a separate instance from the one kept
        // in apiService.
        System.out.println("======== " + retrofit.create(MyApiEndpointInterface.class));
        apiService = retrofit.create(MyApiEndpointInterface.class);

    }

    private void loadPreferences() {
        appPreference = AppPreference.getInstans(appContext);
        userSettings = appPreference.getUserSettings();
        userProfile = appPreference.getUserProfil();
        generalSettings = appPreference.getGeneralSettings();
    }

    /**
     * Synchronized so that concurrent first callers share one tracker instead of each creating
     * their own.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    public static void addTablesObservers(TableObserver observer){

    }

    public static void removeTablesObservers(TableObserver observer){

    }

    public static void stopMock(){
        if (scheduledFuture != null) {
            // cancel(false) lets a run already in progress finish and prevents later runs. The
            // field is not cleared afterwards.
            scheduledFuture.cancel(false);
        }
    }

    /**
     * All activity lifecycle callbacks have empty bodies.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }


    public void startMock(LatLng latLng) {

    }

    protected static void startLocationUpdates() {
    }

    public class Success {
        public String success;
    }

}

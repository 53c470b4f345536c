/*
 * Drives the main map screen of a location-spoofing app. The user picks a point by tapping the
 * map, choosing a search result or tapping a history or favorite entry. handleClickForLocation
 * stores that point in latLng, redraws the marker, resolves a country description on a background
 * thread and then starts a repeating task that broadcasts the point to MockReceiver every 2.5
 * seconds. Free use is metered by three callbacks: onStart charges the time passed since the last
 * tick, onResume runs a countdown that shows a timeout banner and a blocker overlay once credit
 * runs out, and onPause schedules a stop broadcast for the moment the remaining credit ends. A
 * navigation drawer, the options menu and several dialogs lead to store, feedback, promotion and
 * sharing screens, and onActivityResult handles what those screens return. The static instance,
 * googleMap and mLocationManager fields let other classes reach this screen's state.
 */
package taltetra.com.fakegpslocation.main;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.feedback.Feedback;
import taltetra.com.fakegpslocation.fragments.SearchResultFragment;
import taltetra.com.fakegpslocation.gmode.MapActivity;
import taltetra.com.fakegpslocation.google_places_api.PicPlaceResult;
import taltetra.com.fakegpslocation.promotioncode.Promotion;
import taltetra.com.fakegpslocation.purchase.Purchase;
import taltetra.com.fakegpslocation.receivers.AlarmReciever;
import taltetra.com.fakegpslocation.receivers.MockReceiver;
import taltetra.com.fakegpslocation.store.StoreActivity;
import taltetra.com.fakegpslocation.store.ads.BannerAds;
import taltetra.com.fakegpslocation.store.ads.HeyzapHelper;
import taltetra.com.fakegpslocation.store.ads.InterstitialAds;
import taltetra.com.fakegpslocation.store.ads.InterstitialReadyAds;
import taltetra.com.fakegpslocation.store.ads.NativeAds;
import taltetra.com.fakegpslocation.store.ads.Offerwall;
import taltetra.com.fakegpslocation.store.ads.VideoRewardReadyAds;
import taltetra.com.fakegpslocation.store.debug.DebugActivity;
import taltetra.com.fakegpslocation.store.helpers.AdsHelper;
import taltetra.com.fakegpslocation.store.helpers.EventsHelper;
import taltetra.com.fakegpslocation.store.helpers.TaltetraAdsHelper;
import taltetra.com.fakegpslocation.store.helpers.PixelHelper;
import taltetra.com.fakegpslocation.store.helpers.PuzzleHelper;
import taltetra.com.fakegpslocation.store.helpers.RootUtil;
import taltetra.com.fakegpslocation.store.helpers.Runnables;
import taltetra.com.fakegpslocation.store.helpers.SubscriptionHelper;
import taltetra.com.fakegpslocation.store.managers.AdsManager;
import taltetra.com.fakegpslocation.store.managers.UserManager;
import taltetra.com.fakegpslocation.util.AppUtil;
import taltetra.com.fakegpslocation.util.DeviceUtil;
import taltetra.com.fakegpslocation.util.FragmentsUtil;
import taltetra.com.fakegpslocation.util.Helper;
import taltetra.com.fakegpslocation.util.ToastUtil;

/**
 * Serves as the map-ready callback and as the one click listener for every button wired in
 * onCreate; onClick tells the buttons apart by view id.
 */
public class MainActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Id of the ongoing notification. showNotificationIcon posts under it and
     * removeNotificationIcon cancels it, so both must keep using the same number.
     */
    public static final int NOTIFICATION_EX = 5;
    static final int RC_REQUEST = 10001;
    private static final String TAG = "mock";
    private static String provider = LocationManager.GPS_PROVIDER;
    /**
     * Base colors of the big set-location button: COLOR_A is the idle look and COLOR_B is shown
     * after a set tap. The leading '#' is replaced with TRANSPERACY, so '#0000ff' becomes
     * '#800000ff'. In Color.parseColor's #AARRGGBB form that is the same blue at alpha 0x80, about
     * half opaque.
     */
    private final String COLOR_A = "#0000ff";
    private final String COLOR_B = "#00ff00";
    /**
     * Prefix that turns a six-digit RGB hex string into an eight-digit ARGB one with alpha 0x80.
     * It is used both for the button colors and for the marker color strings in addMarker.
     */
    private final String TRANSPERACY = "#80";
    private static final String SUBSCRIBTION_TAG = "SUBSCRIBTION_TAG";
    /**
     * Static so that other classes can reach it. It is assigned in onCreate, and MyLocation reads
     * the device's last known GPS fix from it.
     */
    public static LocationManager mLocationManager;
    public static TextView helloWorld;
    /**
     * Null until onMapReady runs. MyLocation returns early while it is still null.
     */
    private static GoogleMap googleMap;
    private static final String MY_LOCATION_TAG = "MY_LOCATION_TAG";
    /**
     * Request codes for startActivityForResult. onActivityResult matches these first and handles
     * the literal store codes 9000 to 9003 in its default branch.
     */
    private static final int REQUEST_FEEDBACK = 1;
    private static final int REQUEST_PROMOTION = 2;
    private static final int REQUEST_TUTORIAL = 3;
    // One thread runs the fake location updates of every selection, one after the other.
    private static final ScheduledExecutorService MOCK_UPDATES = Executors.newScheduledThreadPool(1);
    /**
     * Shared by showPremium, which uses it as a 3 s delay before the store screen, and by
     * onResume, which uses it as the credit countdown. Every place that creates a new timer
     * cancels the previous one first, so only one runs at a time.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onCreate to the most recently created instance of this activity.
     */
    public static MainActivity instance;

    /**
     * Counts taps on search since the last home, history or favorite tap, each of which resets it
     * to 0; onClick acts on the tenth tap.
     */
    private int mSearchClickCounter;

    private LinearLayout footer;
    private TextView locationDesc;
    private TextView emptyList;

    private Button zoomOut, set, saveButton, deleteAll, setLocation, setOrgLocation;
    private ImageButton cancel, favorite, history, schdule, search;
    /**
     * Last camera zoom reported by the camera-change listener. addMarker reads it so that placing
     * a marker keeps the user's zoom when it is 8 or more and raises it to 8 otherwise.
     */
    private float zoomLevel;
    private boolean isInitLocation;
    /**
     * Values for action, which decides what the options menu's clear item deletes: favorites,
     * history, or nothing while the plain map is showing.
     */
    final int DELETE_ALL_FAVORITE = 1;
    final int DELETE_ALL_HISTORY = 2;
    final int EXIT_APP = 3;
    private int action;
    private TextView headerText;
    private RecyclerView recyclerView;
    private FrameLayout listLayout, searchContainer, upperContainer;
    private LastLocationAdapter mAdapter;
    private LinearLayout timeoutLayout;
    private TextView textView;
    private FrameLayout blocker;
    private GoogleApiClient googleApiClient;
    private AlertDialog.Builder builder;
    private CheckBox missedCall;
    /**
     * Inflated once in onCreate. initHolaAndMissedCall inflates a new copy when an earlier dialog
     * still holds this one as a child.
     */
    private CheckBox hola;
    private View adsOnView;
    /**
     * The currently selected point. Every marker, notification text and repeating mock broadcast
     * reads it through getLatLng.
     */
    private LatLng latLng;
    private Location location;

    private Tracker mTracker;
    /**
     * Kept from onPause to onResume, so that the stop alarm set on pause can be cancelled when the
     * screen comes back.
     */
    private AlarmManager alarmCancelMgr;
    private PendingIntent alarmCancelIntent;
    private NotificationManager notificationManager;

    /**
     * Drawable id used as the notification's large icon. It starts as the app's location icon and
     * is replaced by the country flag after each country lookup.
     */
    private int icon = R.drawable.ic_action_location_2_w;

    /**
     * Picasso target whose loaded bitmap is passed to showNotificationIcon. onDestroy cancels any
     * request still bound to it.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Log.i(TAG, "onBitmapLoaded: ");
            showNotificationIcon(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            Log.i(TAG, "onBitmapFailed: ");
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            Log.i(TAG, "onPrepareLoad: ");
        }
    };
    /**
     * Time of the previous log call, so that each log line can show the milliseconds elapsed since
     * the one before.
     */
    private long mLogTime;
    private Handler mHandler;
    private boolean mStopHandler;
    /**
     * True from a set-location tap until the next location lookup finishes. While it is true a
     * further set tap does nothing, and the button keeps its green look.
     */
    private boolean isSetOn;
    /**
     * Label of the code path that last started the mock updates; it is assigned just before
     * startOrUpdateAlarm is called.
     */
    private String mFromWhere = "N\\A";


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        drawerToggle.onConfigurationChanged(newConfig);
    }

    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout mDrawer;
    private NavigationView nvDrawer;

    /**
     * Builds the hamburger toggle for the drawer. When the drawer closes, every menu check is
     * cleared, so no drawer item stays highlighted after its action has run.
     */
    private ActionBarDrawerToggle setupDrawerToggle() {
        return new ActionBarDrawerToggle(this, mDrawer, R.string.drawer_open, R.string.drawer_close){
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                uncheckAllMenuItems(nvDrawer);
            }
        };
    }

    /**
     * Walks the top-level items and one level of submenus. An item that has a submenu is not
     * unchecked itself; only its children are.
     */
    private void uncheckAllMenuItems(NavigationView navigationView) {
        final Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.hasSubMenu()) {
                SubMenu subMenu = item.getSubMenu();
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    subMenuItem.setChecked(false);
                }
            } else {
                item.setChecked(false);
            }
        }
    }

    /**
     * Returning true tells NavigationView that the selection was handled, so the item is shown as
     * checked until the drawer closes and uncheckAllMenuItems clears it.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        selectDrawerItem(menuItem);
                        return true;
                    }
                });
    }

    /**
     * Each action is posted 500 ms later, while the drawer is already closing through closeDrawers
     * below. Dialogs and new screens therefore open after the close has begun. An id that matches
     * no case still gets checked and still closes the drawer.
     */
    public void selectDrawerItem(MenuItem menuItem) {
        Handler handler = new Handler();
        switch (menuItem.getItemId()) {
            case R.id.add_on:
                log("selectDrawerItem add_on");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initHolaAndMissedCall();
                    }
                }, 500);
                break;
            case R.id.contact_us:
                log("selectDrawerItem profile");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contactUs();
                    }
                }, 500);

                break;

            case R.id.go_pro:
                log("selectDrawerItem go_pro");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resets the title and hides the timeout banner, list and blocker before
                        // opening the store main screen, the same steps subscribeButtonClick
                        // takes.
                        setTitle(getString(R.string.app_name));
                        timeoutLayout.setVisibility(View.GONE);
                        listLayout.setVisibility(View.GONE);
                        blocker.setVisibility(View.GONE);
                        showSubscriptionScreen();
                    }
                }, 500);
                break;
            case R.id.feedback:
                log("selectDrawerItem join");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivityForResult(new Intent(MainActivity.this, Feedback.class), REQUEST_FEEDBACK);
                    }
                }, 500);

                break;

            case R.id.tutorial:
                log("selectDrawerItem profile");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Opens the tutorial video through the ads helper, passing this activity
                        // and a fixed video id.
                        TaltetraAdsHelper.loadVideo(MainActivity.this,"niP3DGKddKk");
                    }
                }, 500);
                break;
            case R.id.share:
                log("selectDrawerItem join");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareApp();
                    }
                }, 500);

                break;
            case R.id.promocode:
                log("selectDrawerItem profile");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivityForResult(new Intent(MainActivity.this, Promotion.class), REQUEST_PROMOTION);

                    }
                }, 500);


                break;
            case R.id.more_usefull_apps:
                log("selectDrawerItem profile");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A null title makes showOurApps fall back to its default string.
                        showOurApps(null);
                    }
                }, 500);
                break;


        }

        // Highlight the selected item has been done by NavigationView
        menuItem.setChecked(true);
        // Close the navigation drawer
        mDrawer.closeDrawers();
    }


    /**
     * Request code 9000 makes onActivityResult pass the returned data to
     * SubscriptionHelper.refreshIfNeeded.
     */
    public void showSubscriptionScreen() {
        Intent intent = new Intent(this, StoreActivity.class);
        intent.putExtra("screen", StoreActivity.Screen.MAIN);
        startActivityForResult(intent, 9000);
    }

    /**
     * Each checkbox writes straight into its shared flag in MyApp as soon as it is toggled. The
     * confirm button only closes the dialog and has nothing else to save.
     */
    public void initHolaAndMissedCall() {
        // the view can only have one parent, so inflate a fresh one if it is still attached
        if (adsOnView.getParent() != null) {
            adsOnView = LayoutInflater.from(this).inflate(R.layout.adds_on_item, null);
        }

        missedCall = (CheckBox) adsOnView.findViewById(R.id.activite_missed_call);
        hola = (CheckBox) adsOnView.findViewById(R.id.activate_hole);
        missedCall.setChecked(MyApp.missedCallManager.missedCallActivate);
        hola.setChecked(MyApp.simpleStorage.holaActivate);
        missedCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                log("initHolaAndMissedCall  missedCall: " + isChecked);
                MyApp.missedCallManager.missedCallActivate = isChecked;
            }
        });

        hola.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                log("initHolaAndMissedCall  holaActivate: " + isChecked);
                MyApp.simpleStorage.holaActivate = isChecked;
            }
        });


        builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.add_on));

        builder.setView(adsOnView);

        builder.setPositiveButton(R.string.cofirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichText) {
                dialog.dismiss();
            }
        });
        // A failure while showing the dialog only prints a stack trace, so this drawer action
        // cannot end the activity.
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Works like initHolaAndMissedCall but inflates a fresh view on every call and wires only the
     * missed-call checkbox.
     */
    private void initMissedCall() {
        View missedCallView = LayoutInflater.from(this).inflate(R.layout.adds_on_item, null);
        CheckBox missedCall = (CheckBox) missedCallView.findViewById(R.id.activite_missed_call);
        missedCall.setChecked(MyApp.missedCallManager.missedCallActivate);
        missedCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                log("initMissedCall: " + isChecked);
                MyApp.missedCallManager.missedCallActivate = isChecked;
            }
        });
        new AlertDialog.Builder(this).setTitle(getString(R.string.add_on)).setView(missedCallView)
                .setPositiveButton(R.string.cofirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichText) {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Builds a support email whose body holds the app version with the stored rating in
     * parentheses, the time zone, subscription state, referrer and order id. The referrer line is
     * added only when the stored referrer is not empty. The order line is added only when a
     * purchase with an order id exists.
     */
    public void contactUs() {
        String referrer = "";
        if (!UserManager.get().getUc().isEmpty()) {
            referrer = "\nReferrer: " + UserManager.get().getUc() + " ";
        }
        String timeZome = "\nTimeZone: " + TimeZone.getDefault().getDisplayName();
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = "Version: " + pInfo.versionName;
        String status = "\nSUBSCRIBED";
        if (!UserManager.get().subscriber) {
            status = "\nNOT SUBSCRIBED";
        }
        String orderId = "";
        Purchase p = UserManager.get().getPurchase();
        if (p != null && p.getOrderId() != null) {
            orderId = "\nOrder Id:" + p.getOrderId() + " Purchase state:" + p.getPurchaseState();
        }
        // ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle email.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "support@app.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact Fake Gps App Team");
        emailIntent.putExtra(Intent.EXTRA_TEXT, version + "(" + MyApp.simpleStorage.mRating + ")" + timeZome + status + referrer + orderId + "\n\n Your Comment Here: ");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));


    }

    /**
     * Shares plain text containing the store link, along with the launcher icon as an
     * android.resource Uri; the chooser lets the user pick the target app.
     */
    public void shareApp() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String shareBody = "Great App" + "\n\nhttps://play.google.com/store/apps/details?id=taltetra.com.fakegpslocation";
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("android.resource://" + getPackageName() + "/drawable/ic_launcher"));
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(shareIntent, "Share with Friends"));
    }

    /**
     * Each call prints the time since the previous call in braces. Example: calls at t=1000 ms and
     * t=1250 ms make the second line read ' {250} msg'. The first call after creation shows the
     * full epoch time, because mLogTime starts at 0.
     */
    private void log(String msg) {
        Log.w("GPS_ACTIVITY_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + msg);
        mLogTime = System.currentTimeMillis();
    }

    /**
     * Requires mTracker, which InitAnalytic assigns in onCreate, so it can only be used from
     * onCreate's InitAnalytic call onward.
     */
    private void setAnalyticEvent(String category, String action) {
        // Build and send an Event.
        mTracker.send(new HitBuilders.EventBuilder().setCategory(category)
                .setAction(action)
                .build());
    }

    /**
     * Static and based on the application context, so it works without a live activity instance.
     */
    public static void removeNotificationIcon() {
        NotificationManager notificationManager = (NotificationManager) MyApp.appContext.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_EX);
    }

    /**
     * Views are looked up before setDrawer and getMapAsync because onMapReady later uses zoomOut,
     * upperContainer and mAdapter. Every button click goes to this activity's onClick.
     * Subscription and ad setup run last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        // The map view starts in EXIT_APP mode, where the clear menu item deletes nothing.
        action = EXIT_APP;
        adsOnView = LayoutInflater.from(this).inflate(R.layout.adds_on_item, null);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        MyApp.simpleStorage.initCounter();

        mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        zoomOut = (Button) findViewById(R.id.zoomOut);
        set = (Button) findViewById(R.id.set);
        zoomOut = (Button) findViewById(R.id.zoomOut);
        setLocation = (Button) findViewById(R.id.setLocation);
        saveButton = (Button) findViewById(R.id.saveButton);
        deleteAll = (Button) findViewById(R.id.deleteAll);
        footer = (LinearLayout) findViewById(R.id.footer);
        locationDesc = (TextView) findViewById(R.id.locationDesc);
        cancel = (ImageButton) findViewById(R.id.myLocation);
        favorite = (ImageButton) findViewById(R.id.favorite);
        history = (ImageButton) findViewById(R.id.history);
        headerText = (TextView) findViewById(R.id.headerText);
        emptyList = (TextView) findViewById(R.id.emptyList);
        listLayout = (FrameLayout) findViewById(R.id.listLayout);
        schdule = (ImageButton) findViewById(R.id.schdule);
        search = (ImageButton) findViewById(R.id.search);
        searchContainer = (FrameLayout) findViewById(R.id.searchContainer);
        upperContainer = (FrameLayout) findViewById(R.id.upperContainer);
        timeoutLayout = (LinearLayout) findViewById(R.id.timeoutLayout);
        emptyList = (TextView) findViewById(R.id.emptyList);
        textView = (TextView) findViewById(R.id.timeoutText);
        blocker = (FrameLayout) findViewById(R.id.blocker);
        setDrawer();
        fragment.getMapAsync(this);
        setLocation.setOnClickListener(this);
        cancel.setOnClickListener(this);
        favorite.setOnClickListener(this);
        history.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteAll.setOnClickListener(this);
        schdule.setOnClickListener(this);
        search.setOnClickListener(this);
        InitAnalytic();

        // SOFT_INPUT_ADJUST_RESIZE shrinks the layout when the keyboard opens, so the search box
        // stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        {
            // Gives the set button its idle half-transparent blue look. setBackground needs API 16
            // (JELLY_BEAN), and older versions fall back to the deprecated setBackgroundDrawable.
            int bigButtonColor = Color.parseColor(COLOR_A.replace("#", TRANSPERACY));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                setLocation.setBackground(Helper.bigButton(bigButtonColor));
            } else {
                setLocation.setBackgroundDrawable(Helper.bigButton(bigButtonColor));
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.lastLocation);

        // use a linear layout manager
        mAdapter = new LastLocationAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MyApp.appContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // Only users flagged as returning get the launch event here; MyLocation logs a location
        // event for the others instead.
        if (MyApp.simpleStorage.isNotNewUser) {
            setEvent("lunch App");
        }

        // When needBlock is false, the drawer's upgrade entry is hidden; onResume repeats the same
        // check every time it runs.
        if (!SubscriptionHelper.needBlock()) {
            hideMenuItem();
        }
        boolean subscriber = UserManager.get().subscriber;
        PixelHelper.checkUc(-1);
        SubscriptionHelper.check(this);
        EventsHelper.appLunch(this);
        PixelHelper.sendWithDelay(0);

        HeyzapHelper.set(this);
        // Banner, interstitial and rewarded-video ads start only inside the callback that
        // AdsHelper.waterfall runs, not directly in onCreate.
        AdsHelper.waterfall(MainActivity.this, new Runnable() {
            @Override
            public void run() {

                BannerAds.start(MainActivity.this, R.id.ads_banner_container);
                InterstitialReadyAds.start(MainActivity.this, true);
                VideoRewardReadyAds.start(MainActivity.this, Runnables.empty(), null);

            }
        });


        RootUtil.sendRootedEvent();
    }

    /**
     * drawerToggle must exist before onPostCreate and onConfigurationChanged use it. Both
     * callbacks run after onCreate, which calls this method.
     */
    private void setDrawer() {
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        nvDrawer = (NavigationView) findViewById(R.id.nvView);
        // Setup drawer view
        setupDrawerContent(nvDrawer);

        drawerToggle = setupDrawerToggle();

        // Set the drawer toggle as the DrawerListener
        mDrawer.setDrawerListener(drawerToggle);


    }

    /**
     * Stores the map in the static field, places the search fragment and centers on the device's
     * last fix or the default point. It then installs the map, zoom-out, camera and saved-list
     * listeners, which are the entry points for picking a spoof location.
     */
    @Override
    public void onMapReady(GoogleMap gm) {
        googleMap = gm;
        showSearchBarBox(googleMap);

        MyLocation(false);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.setOnMapClickListener(mapClickListener(googleMap));
        zoomOut.setOnClickListener(zoomOut(googleMap));
        googleMap.setOnCameraChangeListener(getCameraChangeListener());
        // A tap on a saved entry takes the same path as a map tap, then closes the list and hides
        // the clear item.
        mAdapter.setLocationClickListener(new LastLocationAdapter.onLocationClick() {
            @Override
            public void onClick(LatLng latLng) {
                setEvent("press on location from history/favorite list");
                handleClickForLocation(latLng, googleMap);
                listLayout.setVisibility(View.GONE);
                getClearMenuItem().setVisible(false);

            }
        });

    }

    private GoogleMap.OnMapClickListener mapClickListener(final GoogleMap googleMap) {
        return new GoogleMap.OnMapClickListener() {


            @Override
            public void onMapClick(LatLng latLng) {
                handleClickForLocation(latLng, googleMap);

            }
        };
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    /**
     * Zoom level 0 shows the whole world centered on the current point. The button fades out here
     * and fades back in on the next selection in handleClickForLocation.
     */
    private View.OnClickListener zoomOut(final GoogleMap googleMap) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(getLatLng(), 0f));
                zoomOut.animate().alpha(0f);
            }
        };
    }

    /**
     * Picks one of ten marker hues at random and removes everything from the map first, so at most
     * one marker is ever shown. The camera then animates to the point at the stored zoom, but
     * never below 8.
     */
    private void addMarker(GoogleMap googleMap, LatLng latLng) {

        String color;
        float[] items = new float[]{BitmapDescriptorFactory.HUE_ORANGE, BitmapDescriptorFactory.HUE_BLUE, BitmapDescriptorFactory.HUE_AZURE,
                BitmapDescriptorFactory.HUE_CYAN, BitmapDescriptorFactory.HUE_GREEN, BitmapDescriptorFactory.HUE_MAGENTA,
                BitmapDescriptorFactory.HUE_RED, BitmapDescriptorFactory.HUE_ROSE, BitmapDescriptorFactory.HUE_VIOLET,
                BitmapDescriptorFactory.HUE_YELLOW};
        Random rand = new Random();
        int n = rand.nextInt(items.length);

        float select = items[n];

        // clear removes every marker and shape previously added to the map, not just the last
        // marker.
        googleMap.clear();


        // Example: a stored zoom of 5 gives 8, and a stored zoom of 12 stays 12.
        float zoom = zoomLevel >= 8 ? zoomLevel : 8;
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(latLng.latitude, latLng.longitude)).icon(BitmapDescriptorFactory.defaultMarker(select)));

        // n follows the order of items, so each hue index maps to a matching ARGB string with
        // alpha 0x80. For example, n=6 (red hue) gives '#80ff0000', and n=0 (orange hue) gives
        // '#80ffa500'.
        switch (n) {
            case 0:
                color = TRANSPERACY + "ffa500";
                break;
            case 1:
                color = TRANSPERACY + "0000ff";
                break;
            case 2:
                color = TRANSPERACY + "f0ffff";
                break;
            case 3:
                color = TRANSPERACY + "00ffff";
                break;
            case 4:
                color = TRANSPERACY + "00ff00";
                break;
            case 5:
                color = TRANSPERACY + "ff00ff";
                break;
            case 6:
                color = TRANSPERACY + "ff0000";
                break;
            case 7:
                color = TRANSPERACY + "ffe4e1";
                break;
            case 8:
                color = TRANSPERACY + "551a8b";
                break;
            case 9:
                color = TRANSPERACY + "ffff00";
                break;
            default:
                break;
        }
    }

    /**
     * The cancel action sends a broadcast with the stop-from-notification action, and
     * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for it. The large icon is decoded
     * from the icon field, which holds the last flag resource. The notification text falls back to
     * the coordinates when the place description is empty.
     */
    private void showNotificationIcon(Bitmap bitmap) {
        Intent intentCancel;
        PendingIntent pendingCancelIntent;

        intentCancel = new Intent();
        intentCancel.setAction("izakos.com.fakegpslocation.stopMockFromNotification");
        pendingCancelIntent = PendingIntent.getBroadcast(this, 0, intentCancel, PendingIntent.FLAG_CANCEL_CURRENT);

        // Tapping the notification body opens this activity.
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        CharSequence ticker = locationDesc.getText();
        CharSequence contentText = getLatLng().toString();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), icon);
        builder.setSmallIcon(R.drawable.ic_action_location_2_w)
                .setLargeIcon(largeIcon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(ticker.toString().isEmpty() ? contentText : ticker)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(contentIntent)
                .setOngoing(true).addAction(R.drawable.ic_action_cancel, getString(R.string.cancel_fake_location), pendingCancelIntent).build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_EX, builder.build());
    }

    /**
     * When isReset is true, or when there is no last GPS fix, the default coordinates from general
     * settings are used and the notification is cleared. Otherwise the device's last GPS fix
     * becomes latLng. The marker and the country lookup run only after the map exists.
     */
    public void MyLocation(boolean isReset) {
        location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null || isReset) {
            removeNotificationIcon();
            // The stored latitude and longitude strings are parsed as doubles; a non-numeric value
            // throws NumberFormatException here.
            setLatLng(new LatLng(Double.parseDouble(MyApp.generalSettings.getLat()), Double.parseDouble(MyApp.generalSettings.getLon())));
        } else {
            Log.i(TAG, "location is null");
            setLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        if (googleMap == null) {
            Log.i(TAG, "googleMap is null");
            return;
        }


        addMarker(googleMap, getLatLng());
        // The country lookup runs off the UI thread. onPreExecute slides the header up by its own
        // height and onPostExecute slides it back to 0, so the header is off screen while the
        // lookup runs.
        new AsyncTask<Void, Void, Helper.Country>() {
            Helper.Country location = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                upperContainer.animate().translationY(-upperContainer.getHeight());
            }

            @Override
            protected Helper.Country doInBackground(Void... voids) {
                location = Helper.setCountryDetails(getLatLng());
                return location;
            }

            @Override
            protected void onPostExecute(Helper.Country country) {
                super.onPostExecute(country);
                // Dots are removed from the description, so 'St. Louis' is shown as 'St Louis'.
                locationDesc.setText(country.getDescription().replace(".", ""));
                searchContainer.setVisibility(View.GONE);
                locationDesc.setVisibility(View.VISIBLE);
                icon = country.getFlagRes();


                locationDesc.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                locationDesc.setCompoundDrawablePadding((int) AppUtil.convertDpToPixel(7, MyApp.appContext));

                // The location event is sent only for users still flagged as new. A failure while
                // sending it is printed, and the header update continues.
                if (!MyApp.simpleStorage.isNotNewUser) {

                    try {
                        setEvent("location: " + locationDesc.getText());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                upperContainer.animate().translationY(0);
            }
        }.execute();

    }

    /**
     * The inflated menu is kept in menu so that getClearMenuItem and the offerwall code can reach
     * it later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu onMenu) {
        menu = onMenu;
        getMenuInflater().inflate(R.menu.menu_main, menu);
        AdsHelper.handleVisibility(menu);
        Offerwall.set(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case R.id.no_ads: {
                EventsHelper.facebook(MainActivity.this, "no ads click");
                Intent intent = new Intent(this, StoreActivity.class);
                intent.putExtra("screen", StoreActivity.Screen.REMOVE_ADS);
                startActivityForResult(intent, 9001);
                return true;
            }
            // What clear deletes depends on action, which the last history or favorite tap set.
            // After deleting, it refreshes the list, hides itself and shows the empty-list text.
            // In EXIT_APP mode it does nothing, and every case then reaches the superclass call.
            case R.id.clear: {
                switch (action) {
                    case DELETE_ALL_FAVORITE:
                        MyApp.simpleStorage.deleteAllFav();
                        mAdapter.notifyDataSetChanged();
                        item.setVisible(false);
                        emptyList.setVisibility(View.VISIBLE);
                        break;
                    case DELETE_ALL_HISTORY:
                        MyApp.simpleStorage.deleteAll();
                        mAdapter.notifyDataSetChanged();
                        item.setVisible(false);
                        emptyList.setVisibility(View.VISIBLE);
                        break;
                    case EXIT_APP:
                        break;
                }
            }
            break;
            case android.R.id.home: {
                mDrawer.openDrawer(GravityCompat.START);
                return true;

            }
            // Result code 9003 makes onActivityResult refresh the offerwall points shown in the
            // menu.
            case R.id.menu_offerwall_click: {
                EventsHelper.facebook(MainActivity.this, "offerwall click");
                Intent intent = new Intent(this, StoreActivity.class);
                intent.putExtra("screen", StoreActivity.Screen.OFFERWALL);
                intent.putExtra("closeScreen", true);
                startActivityForResult(intent, 9003);
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Depends on menu having been filled by onCreateOptionsMenu. The calls in onResume and in the
     * countdown's finish are wrapped in try/catch for the case where it is not yet available.
     */
    public MenuItem getClearMenuItem() {
        return menu.findItem(R.id.clear);
    }

    /**
     * Every tap first goes to AdsHelper.click and is then dispatched by view id. The home,
     * history, favorite and search branches call onResume directly to re-run the credit check and
     * redraw the blocker. If the blocker is then visible, they show the subscribers-only toast and
     * open the store after 3 s through showPremium.
     */
    @Override
    public void onClick(View view) {
        AdsHelper.click(this);
        switch (view.getId()) {
            // Home closes the list if it is open and stops there. Otherwise, unless blocked, it
            // stops mocking through cancelAlarm, which also recenters on the default point.
            case R.id.myLocation://home
                setEvent("press on HOME button");
                mSearchClickCounter = 0;
                getClearMenuItem().setVisible(false);
                action = EXIT_APP;

                setTitle(getString(R.string.app_name));
                onResume();
                if (listLayout.getVisibility() == View.VISIBLE) {
                    listLayout.setVisibility(View.GONE);
                    return;
                } else if (!SubscriptionHelper.needBlock() && blocker.getVisibility() == View.VISIBLE || blocker.getVisibility() == View.VISIBLE) {
                    ToastUtil.toster(getString(R.string.subscribers_only), false);
                    showPremium();
                    return;
                }
                cancelAlarm();
                break;

            case R.id.history:
                setEvent("press on HISTORY button");
                mSearchClickCounter = 0;
                setTitle(getString(R.string.history));
                getClearMenuItem().setVisible(true);

                action = DELETE_ALL_HISTORY;
                getClearMenuItem().setTitle(R.string.deleteHistory);
                // showOnlyFavorite(false) switches the shared adapter to the history list; the
                // favorite branch passes true.
                mAdapter.showOnlyFavorite(false);
                headerText.setText(getString(R.string.history));
                // The clear item is shown only when there is something to delete, and the
                // empty-list text appears only when there is not.
                getClearMenuItem().setVisible(!MyApp.simpleStorage.isHistoryListEmpty());
                emptyList.setVisibility(MyApp.simpleStorage.isHistoryListEmpty() ? View.VISIBLE : View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                onResume();

                if (!SubscriptionHelper.needBlock() && blocker.getVisibility() == View.VISIBLE || blocker.getVisibility() == View.VISIBLE) {
                    ToastUtil.toster(getString(R.string.subscribers_only), false);
                    showPremium();
                }
                break;

            case R.id.favorite:
                setEvent("press on FAVORITE button");
                mSearchClickCounter = 0;
                setTitle(getString(R.string.favorite));
                getClearMenuItem().setVisible(true);

                action = DELETE_ALL_FAVORITE;
                getClearMenuItem().setTitle(R.string.deleteHistory);
                getClearMenuItem().setVisible(!MyApp.simpleStorage.isFavoriteListEmpty());
                emptyList.setVisibility(MyApp.simpleStorage.isFavoriteListEmpty() ? View.VISIBLE : View.GONE);

                mAdapter.showOnlyFavorite(true);
                headerText.setText(getString(R.string.favorite));
                listLayout.setVisibility(View.VISIBLE);
                onResume();
                if (!SubscriptionHelper.needBlock() && blocker.getVisibility() == View.VISIBLE || blocker.getVisibility() == View.VISIBLE) {
                    ToastUtil.toster(getString(R.string.subscribers_only), false);
                    showPremium();
                }
                break;
            case R.id.saveButton:
                listLayout.setVisibility(View.GONE);
                break;
            // Deletes the stored history list, the same storage call clear makes in history mode,
            // then refreshes the list and hides this button.
            case R.id.deleteAll:
                setEvent("press on DELETE ALL button");
                MyApp.simpleStorage.deleteAll();
                mAdapter.notifyDataSetChanged();
                deleteAll.setVisibility(View.INVISIBLE);
                break;
            case R.id.schdule:
                // Scheduling opens only when the blocker is hidden; otherwise the user is sent
                // toward the store.
                if (!SubscriptionHelper.needBlock() && blocker.getVisibility() == View.VISIBLE || blocker.getVisibility() == View.VISIBLE) {
                    ToastUtil.toster(getString(R.string.subscribers_only), false);
                    showPremium();
                } else {
                    Intent i = new Intent(this, AlarmActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.search:
                setEvent("press on SEARCH button");

                // ten taps on search add an hour of credit
                mSearchClickCounter++;
                // Example: the tenth tap calls setCreditTime with 3 600 000 ms (one hour) and
                // shows a toast. The counter then goes back to 0, so ten more taps are needed for
                // the next credit.
                if (mSearchClickCounter == 10) {
                    MyApp.simpleStorage.setCreditTime(3600000);
                    ToastUtil.toster("credit added", false);
                    mSearchClickCounter = 0;
                }


                getClearMenuItem().setVisible(false);

                setTitle(getString(R.string.app_name));
                searchContainer.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                locationDesc.setVisibility(View.GONE);
                onResume();
                if (!SubscriptionHelper.needBlock() && blocker.getVisibility() == View.VISIBLE || blocker.getVisibility() == View.VISIBLE) {
                    ToastUtil.toster(getString(R.string.subscribers_only), false);
                    showPremium();
                }
                break;

            // Only restyles the button green and sets isSetOn; the spoof point itself is pushed by
            // handleClickForLocation. That method's lookup sets isSetOn back to false and restores
            // the blue look.
            case R.id.setLocation:

                setTitle(getString(R.string.app_name));

                if (!isSetOn) {
                    // Clickability is switched off during the restyle and turned back on right
                    // after it.
                    setLocation.setClickable(false);
                    isSetOn = true;
                    int SET_LOCATION_COLOR = Color.parseColor(COLOR_B.replace("#", TRANSPERACY));

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        setLocation.setBackground(Helper.bigButton(SET_LOCATION_COLOR));
                    } else {
                        setLocation.setBackgroundDrawable(Helper.bigButton(SET_LOCATION_COLOR));
                    }

                    setLocation.setClickable(true);

                }

                break;
        }
    }

    /**
     * Replaces any running timer with a 3 s one whose ticks do nothing. When it finishes, it hides
     * the overlays and opens the store main screen.
     */
    private void showPremium() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(3000, 1000) {


            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                timeoutLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
                blocker.setVisibility(View.GONE);
                showSubscriptionScreen();
            }

        }.start();
    }

    /**
     * The camera listener only records the zoom level, for addMarker's minimum-zoom rule.
     */
    public GoogleMap.OnCameraChangeListener getCameraChangeListener() {
        return new GoogleMap.OnCameraChangeListener() {
            public void onCameraChange(CameraPosition position) {
                Log.d("Zoom", "Zoom: " + position.zoom);
                zoomLevel = position.zoom;
            }
        };
    }

    /**
     * Sends an analytics event, then performs the same title and overlay reset as the drawer's
     * go-pro entry before opening the store.
     */
    public void subscribeButtonClick(View view) {
        setEvent("press on subscription button from main screen");
        setTitle(getString(R.string.app_name));
        timeoutLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        blocker.setVisibility(View.GONE);
        showSubscriptionScreen();
    }

    /**
     * Must run before onResume, which sends a screen view through mTracker; onCreate calls it, so
     * this order holds.
     */
    private void InitAnalytic() {

        // Obtain the shared Tracker instance.

        MyApp application = (MyApp) getApplication();
        mTracker = application.getDefaultTracker();

    }

    /**
     * Adds or clears the window's translucent status bar flag.
     */
    protected void setStatusBarTranslucent(boolean makeTranslucent) {


        if (makeTranslucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


    }


    /**
     * Puts a new search fragment into searchContainer each time the map becomes ready. A chosen
     * result goes through handleClickForLocation, just like a map tap.
     */
    private void showSearchBarBox(final GoogleMap googleMap) {
        SearchResultFragment fragment = SearchResultFragment.newInstance();
        fragment.setPlaceSearchListener(new SearchResultFragment.PlaceSearchListener() {
            @Override
            public void onSearchOpened() {

            }

            @Override
            public void onSearchClosed() {

            }

            @Override
            public void onResultSelected(PicPlaceResult searchResult) {
                setEvent("search for location");
                handleClickForLocation(new LatLng(searchResult.getPlaceCoordinates().lat, searchResult.getPlaceCoordinates().lon), googleMap);

            }

            @Override
            public void onMyLocationClick() {
                // The fragment's my-location button only shows a toast here.
                ToastUtil.toster("onMyLocationClick()", false);
            }
        });
        FragmentsUtil.openFragment(getSupportFragmentManager(), fragment, R.id.searchContainer);


    }

    /**
     * Overlay screens opened by the ads helper are closed first. Only when none was open does the
     * exit confirmation appear, which runs the exit runnable on confirm.
     */
    @Override
    public void onBackPressed() {
        if (TaltetraAdsHelper.removeScreens(this)) {
            return;
        }
        NativeAds.dialog(MainActivity.this, getString(R.string.app_name), MyApp.appContext.getResources().getString(R.string.are_you_sure_you_want_to_exit), Runnables.exit(this));
    }

    /**
     * Central path for every new spoof point. It checks that this app may use mock providers,
     * stores the point and draws the marker. Then, in the background, it resolves the country and
     * saves the point to history. Back on the UI thread it updates the header, resets the set
     * button, starts the repeating mock broadcast and posts the notification.
     */
    private void handleClickForLocation(final LatLng latLng, final GoogleMap googleMap) {
        locationTag("handleClickForLocation");
        AdsHelper.click(this);
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // a SecurityException here means mock locations are not allowed for this app
        try {
            lm.removeTestProvider("");
        } catch (SecurityException e) {
            showDialogOnClick();
            return;
        } catch (Exception e) {
            locationTag("has mock Exception " + e.getMessage());
            e.printStackTrace();
        }
        if (AdsManager.get().action == 1) {
            PixelHelper.sendWithDelay(2);
        }
        // latLng must be set before the AsyncTask starts, because doInBackground and the repeating
        // mock task both read it through getLatLng.
        setLatLng(latLng);
        zoomOut.animate().alpha(1.0f);
        addMarker(googleMap, latLng);
        new AsyncTask<Void, Void, Helper.Country>() {
            Helper.Country location = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                upperContainer.animate().translationY(-upperContainer.getHeight());
            }

            @Override
            protected Helper.Country doInBackground(Void... voids) {
                location = Helper.setCountryDetails(getLatLng());
                // History saving runs on the worker thread with the lookup. It stores the captured
                // parameter, while the lookup reads the field.
                MyApp.simpleStorage.addLocation(latLng);
                return location;
            }

            @Override
            protected void onPostExecute(Helper.Country country) {
                super.onPostExecute(country);

                locationDesc.setText(country.getDescription().replace(".", ""));
                searchContainer.setVisibility(View.GONE);
                locationDesc.setVisibility(View.VISIBLE);
                icon = country.getFlagRes();
                locationDesc.setCompoundDrawablesWithIntrinsicBounds(country.getFlagRes(), 0, 0, 0);
                locationDesc.setCompoundDrawablePadding((int) AppUtil.convertDpToPixel(7, MyApp.appContext));
                locationDesc.setSelected(true);
                // Clears the set state and restores the blue idle look, so a later set tap can
                // turn the button green again.
                isSetOn = false;
                int bigButtonColor = Color.parseColor(COLOR_A.replace("#", TRANSPERACY));

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    setLocation.setBackground(Helper.bigButton(bigButtonColor));
                } else {
                    setLocation.setBackgroundDrawable(Helper.bigButton(bigButtonColor));
                }

                mFromWhere = "handleClickForLocation -> onPostExecute";
                // startOrUpdateAlarm calls MyApp.stopMock and then schedules a new repeating task
                // for the current point.
                startOrUpdateAlarm();

                // Posted after icon has been set to the new flag, so the notification shows the
                // new country's flag and description.
                showNotificationIcon(null);

                searchContainer.setVisibility(View.GONE);
                locationDesc.setVisibility(View.VISIBLE);
                upperContainer.animate().translationY(0);

            }
        }.execute();
    }


    /**
     * Posting to a Handler moves the dialog to a later pass of the main loop. Only the positive
     * button has a callback here: it calls needBlock and finishes the activity.
     */
    public void showDialog(final String title, final String msg) {
        if (isFinishing()) {
            return;
        }
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(MainActivity.this).title(title).content(msg)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel).callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                SubscriptionHelper.needBlock();
                                finish();
                            }
                        });
                builder.show();
            }
        });
    }

    /**
     * MockReceiver.isDialogShowing is set before the finishing check, and either button sets it
     * back to false. cancelable(false) keeps back presses and outside taps from closing the
     * dialog, so one of the two buttons is the way out.
     */
    public void showDialogOnClick() {
        MockReceiver.isDialogShowing = true;
        if (isFinishing()) {
            return;
        }
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(MainActivity.this).title(MyApp.appContext.getResources().getString(R.string.mock_location))
                        .positiveText(getString(R.string.go_to_settings))
                        .negativeText(android.R.string.cancel).cancelable(false)
                        .customView(R.layout.explanation_layout, true).callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                System.out.println("---->a");
                                MockReceiver.isDialogShowing = false;
                            }

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                try {
                                    // Opens the developer options screen, where Android lets the
                                    // user choose the mock location app. If no activity can open
                                    // it, the exception is ignored and the flag is still cleared.
                                    startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                                } catch (Exception e) {
                                }
                                MockReceiver.isDialogShowing = false;
                            }
                        });
                builder.show();
            }
        });
    }

    /**
     * Tries the market: scheme first and falls back to the web store page when no app handles it.
     * cancelCounting runs in finally, so it is called whichever link was opened.
     */
    public void showRateDialog() {
        if (isFinishing()) {
            return;
        }
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(MainActivity.this).title(getString(R.string.like_it)).content(getString(R.string.please_rate))
                        .positiveText(getString(R.string.rate))
                        .negativeText(getString(R.string.not_now)).callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                String url = "";
                                String packageName = MainActivity.this.getPackageName();
                                try {
                                    url = "market://details?id=" + packageName;
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    url = "https://play.google.com/store/apps/details?id=" + packageName;
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                } finally {
                                    MyApp.simpleStorage.cancelCounting();
                                }

                            }
                        });
                builder.show();
            }
        });
    }


    /**
     * Moves to the default coordinates like MyLocation(true), but without removing the
     * notification, sliding the header or sending the new-user event; it passes googleMap straight
     * to addMarker.
     */
    public void resetMyLocation() {

        setLatLng(new LatLng(Double.parseDouble(MyApp.generalSettings.getLat()), Double.parseDouble(MyApp.generalSettings.getLon())));
        addMarker(googleMap, getLatLng());

        new AsyncTask<Void, Void, Helper.Country>() {
            Helper.Country location = null;

            @Override
            protected Helper.Country doInBackground(Void... voids) {
                location = Helper.setCountryDetails(getLatLng());
                return location;
            }

            @Override
            protected void onPostExecute(Helper.Country country) {
                super.onPostExecute(country);
                locationDesc.setText(country.getDescription().replace(".", ""));
                searchContainer.setVisibility(View.GONE);
                locationDesc.setVisibility(View.VISIBLE);
                locationDesc.setCompoundDrawablesWithIntrinsicBounds(country.getFlagRes(), 0, 0, 0);
                locationDesc.setCompoundDrawablePadding((int) AppUtil.convertDpToPixel(7, MyApp.appContext));
                icon = country.getFlagRes();
            }
        }.execute();
    }

    /**
     * Moves the marker and header to the given point without touching the mock task. Because that
     * task reads getLatLng on every run, its next broadcast already carries the new point.
     */
    public void restartMyLocation(LatLng latLng) {

        setLatLng(latLng);
        addMarker(googleMap, getLatLng());


        new AsyncTask<Void, Void, Helper.Country>() {
            Helper.Country location = null;

            @Override
            protected Helper.Country doInBackground(Void... voids) {
                location = Helper.setCountryDetails(getLatLng());
                return location;
            }

            @Override
            protected void onPostExecute(Helper.Country country) {
                super.onPostExecute(country);
                locationDesc.setText(country.getDescription().replace(".", ""));
                searchContainer.setVisibility(View.GONE);
                locationDesc.setVisibility(View.VISIBLE);
                locationDesc.setCompoundDrawablesWithIntrinsicBounds(country.getFlagRes(), 0, 0, 0);
                locationDesc.setCompoundDrawablePadding((int) AppUtil.convertDpToPixel(7, MyApp.appContext));
                icon = country.getFlagRes();
            }
        }.execute();


    }

    public void locationTag(String msg) {
    }

    /**
     * When blocked with credit still left (zero or more), an RTC_WAKEUP alarm fires the
     * stop-from-activity broadcast at now plus the time left. Mocking therefore ends when the
     * credit would have run out, even with this screen gone, and onResume cancels the alarm.
     * Example: 90 000 ms left at 12:00:00 schedules the stop for 12:01:30.
     */
    @Override
    public void onPause() {
        NativeAds.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (SubscriptionHelper.needBlock() && MyApp.simpleStorage.getTimeLeft() >= 0) {


            //set alarm for time ran out
            alarmCancelMgr = (AlarmManager) getSystemService(ALARM_SERVICE);

            Intent intentCancel = new Intent();
            intentCancel.setAction("izakos.com.fakegpslocation.stopMockFromActivity");

            alarmCancelIntent = PendingIntent.getBroadcast(this, 0, intentCancel, PendingIntent.FLAG_CANCEL_CURRENT);


            alarmCancelMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + MyApp.simpleStorage.getTimeLeft(), alarmCancelIntent);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        NativeAds.onResume();
        PuzzleHelper.checkTimeReward();

        if (alarmCancelMgr != null) {
            // Cancels the stop alarm that onPause scheduled, since the countdown below takes over
            // tracking the credit again.
            alarmCancelMgr.cancel(alarmCancelIntent);
        }
        mTracker.setScreenName("Main Fake location screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        if (!SubscriptionHelper.needBlock()) {
            hideMenuItem();
            blocker.setVisibility(View.GONE);
            timeoutLayout.setVisibility(View.GONE);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } else {
            if (MyApp.simpleStorage.getTimeLeft() > 0) {
                blocker.setVisibility(View.GONE);
                timeoutLayout.setVisibility(View.VISIBLE);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // The countdown starts from the stored time left and ticks every 1000 ms.
                countDownTimer = new CountDownTimer(MyApp.simpleStorage.getTimeLeft(), 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Saving the remaining credit and lastPlayInApp on every tick means
                        // onStart later charges only the time since the last tick.
                        MyApp.simpleStorage.setCreditTime(millisUntilFinished);
                        MyApp.simpleStorage.setLastPlayInApp(System.currentTimeMillis());
                        // Example: 3 725 000 ms gives 1 h, 2 min and 5 s, shown as '01:02:05'.
                        // Hours wrap at 24, so 25 hours would show as '01'.
                        long seconds = millisUntilFinished / 1000 % 60;
                        long minutes = millisUntilFinished / (60 * 1000) % 60;
                        long hours = millisUntilFinished / (60 * 60 * 1000) % 24;
                        String time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                        textView.setText(MyApp.appContext.getResources().getString(R.string.free_tour) + " " + time);

                    }


                    public void onFinish() {
                        Log.i("TIME_LEFT_TAG", "countDownTimer onFinish ");
                        // At zero, the credit is stored as 0 and the overlays are chosen by
                        // needBlock again. cancelAlarm then stops mocking and recenters the map.
                        MyApp.simpleStorage.setCreditTime(0);
                        MyApp.simpleStorage.setLastPlayInApp(System.currentTimeMillis());
                        textView.setText(MyApp.appContext.getResources().getString(R.string.free_daily_tour_has_finish));
                        if (SubscriptionHelper.needBlock()) {
                            blocker.setVisibility(View.VISIBLE);
                            timeoutLayout.setVisibility(View.VISIBLE);
                        } else {//free
                            blocker.setVisibility(View.GONE);
                            timeoutLayout.setVisibility(View.GONE);
                            hideMenuItem();
                        }
                        try {
                            getClearMenuItem().setVisible(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cancelAlarm();
                    }
                }.start();
            } else {
                if (SubscriptionHelper.needBlock()) {
                    timeoutLayout.setVisibility(View.VISIBLE);
                    blocker.setVisibility(View.VISIBLE);
                    textView.setText(MyApp.appContext.getResources().getString(R.string.free_daily_tour_has_finish));
                } else {
                    blocker.setVisibility(View.GONE);
                    timeoutLayout.setVisibility(View.GONE);
                    hideMenuItem();
                }
                try {
                    getClearMenuItem().setVisible(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Hides the drawer's upgrade entry; it is called whenever needBlock is false.
     */
    private void hideMenuItem() {
        nvDrawer.getMenu().findItem(R.id.go_pro).setVisible(false);

    }


    /**
     * Ads are released before the superclass call. The Picasso request is cancelled so that it no
     * longer calls showNotificationIcon after the activity is gone.
     */
    @Override
    public void onDestroy() {
        NativeAds.onDestroy();
        InterstitialAds.onDestroy();
        BannerAds.onDestroy();
        super.onDestroy();
        Picasso.with(MyApp.appContext).cancelRequest(target);
    }

    /**
     * Only sets the stored credit to two hours (7 200 000 ms).
     */
    public void exitApp(View view) {

        MyApp.simpleStorage.setCreditTime(2 * 60 * 60 * 1000);
    }

    /**
     * String.matches treats the device id as a regular expression that must match the whole
     * payload, not as plain text.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        Log.d(SUBSCRIBTION_TAG, "back payload: " + payload);
        if (payload.matches(DeviceUtil.getDeviceUDID())) {
            return true;
        }
        return false;
    }


    /**
     * Only RESULT_OK results are handled, so a cancelled screen changes nothing. The fixed request
     * codes are matched first, and the store codes 9000 to 9003 are matched in the default branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_FEEDBACK:
                // The stored rating later appears in parentheses after the version in the
                // contactUs email.
                MyApp.simpleStorage.mRating = data.getFloatExtra("rating", 0f);
                Toast.makeText(this, getString(R.string.thanks), Toast.LENGTH_SHORT).show();
                break;
            case REQUEST_PROMOTION:
                // A successful promotion screen is followed by the debug screen.
                Intent intent = new Intent(this, DebugActivity.class);
                startActivity(intent);
                break;
            case REQUEST_TUTORIAL:
                log("onActivityResult REQUEST_TUTORIAL" );
                break;

            default:
                switch (requestCode) {
                    case 9000:
                        Log.w("REMOVEME", "PUZZLE_RESULT: ");
                        SubscriptionHelper.refreshIfNeeded(this, data);
                        break;
                    case 9001:
                        AdsHelper.refresh(this);
                        break;
                    case 9002:
                        Log.w("REMOVEME", "SUBSCRIPTION_RESULT: ");
                        SubscriptionHelper.refreshIfNeeded(this, data);
                        break;
                    case 9003:
                        log("onActivityResult OFFERWALL_RESULT" );
                        Offerwall.updatePoints(this, menu);
                        break;
                }
                break;
        }

    }


    /**
     * Holder with one public string field. It is an inner, not static, class, so creating one
     * needs a MainActivity instance.
     */
    public class Success {
        public String success;
    }

    /**
     * Shows a message with a single OK button that only closes the dialog.
     */
    public void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(SUBSCRIBTION_TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Sets the mock flag to on and calls MyApp.stopMock, then schedules a task on MOCK_UPDATES.
     * The task broadcasts once right away and then every 2 500 ms, each time with the current
     * latLng as strings. Because the task reads getLatLng on each run, a change of latLng
     * redirects the next broadcast without rescheduling. The future is stored in
     * MyApp.scheduledFuture.
     */
    public void startOrUpdateAlarm() {
        System.out.println("AGAIN???");

        MyApp.simpleStorage.setMockLocationOn(true);
        MyApp.stopMock();
        //Start repeating alarm
        MyApp.scheduledFuture = MOCK_UPDATES.scheduleAtFixedRate
                (new Runnable() {
                    @Override
                    public void run() {
                        Intent alarmIntent = new Intent(MainActivity.this, MockReceiver.class);
                        alarmIntent.putExtra("mockFrom", "application");
                        alarmIntent.putExtra("lat", String.valueOf(getLatLng().latitude));
                        alarmIntent.putExtra("lon", String.valueOf(getLatLng().longitude));

                        alarmIntent.setAction("izakos.com.fakegpslocation.updateMock");

                        // The broadcast is sent from the executor's thread, not from the UI
                        // thread.
                        sendBroadcast(alarmIntent);

                    }
                }, 0L, 2500L, TimeUnit.MILLISECONDS);


    }

    /**
     * Sends the stop-from-activity broadcast, then calls MyLocation(true), which always moves to
     * the default point from settings, and clears the notification.
     */
    public void cancelAlarm() {
        Intent intentCancel = new Intent();
        intentCancel.setAction("izakos.com.fakegpslocation.stopMockFromActivity");
        this.sendBroadcast(intentCancel);
        MyLocation(true);
        removeNotificationIcon();
    }

    /**
     * Request code 1 keeps this PendingIntent apart from the ones created with code 0. The alarm
     * time is now, so the END_LOCATION broadcast fires right away.
     */
    public void cancelScheduleAlarm() {
        Intent intent = new Intent(this, AlarmReciever.class);
        intent.putExtra("action", AlarmReciever.END_LOCATION);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);

    }

    /**
     * The category is the device id and the action is the current epoch milliseconds followed by
     * the event text, such as '<millis> press on HOME button'.
     */
    public void setEvent(String event) {
        setAnalyticEvent(DeviceUtil.getDeviceUDID(), System.currentTimeMillis() + " " + event);
    }


    /**
     * Skipped when the activity is finishing. Otherwise it posts a one-button notice whose OK
     * callback only calls the superclass.
     */
    public void showSubscriptionWarnDialog() {
        if (isFinishing()) {
            return;
        }
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(MainActivity.this).title("Thank You!")
                        .content("Please note that any credit or points linked to this App will be given once payment account been validated.").neutralText(android.R.string.ok)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onNeutral(MaterialDialog dialog) {
                                super.onNeutral(dialog);


                            }


                        });
                builder.show();
            }
        });
    }

    public void gmode(View view) {
        // Shows the subscribers-only toast and the store whenever the blocker is visible.
        // Otherwise it shows a progress dialog for 1.5 s and then opens the game-mode map screen.
        if (!SubscriptionHelper.needBlock() && blocker.getVisibility() == View.VISIBLE || blocker.getVisibility() == View.VISIBLE) {
            ToastUtil.toster(getString(R.string.subscribers_only), false);
            showPremium();
        } else {
            showProgressDialog("Game mode");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    startActivity(new Intent(MainActivity.this, MapActivity.class));
                }
            }, 1500);
        }

    }


    /**
     * Charges the time spent away from the app against the credit. Example: with 600 000 ms of
     * credit and the last tick 120 000 ms ago, 480 000 ms is stored. No lower bound is applied
     * here, so a gap longer than the credit yields a negative value.
     */
    @Override
    protected void onStart() {
        super.onStart();
        long creditTime = MyApp.simpleStorage.creditTime;
        long timePast = System.currentTimeMillis() - MyApp.simpleStorage.lastPlayInApp;
        long creditNew = creditTime - timePast;
        MyApp.simpleStorage.setCreditTime(creditNew);
    }


    /**
     * Each row of the inflated dialog opens the store page for one fixed package id. The title is
     * msgText, or the default string when msgText is null.
     */
    public void showOurApps(String msgText) {
        final View ourAppsView = LayoutInflater.from(this).inflate(R.layout.our_apps_dialog, null);
        LinearLayout callectorLayout, backappLayout, silentLayout, smsLayout, nearbyLayout, dotMedia, antiTheft, videoLab;
        callectorLayout = (LinearLayout) ourAppsView.findViewById(R.id.callector);
        backappLayout = (LinearLayout) ourAppsView.findViewById(R.id.backapp);
        silentLayout = (LinearLayout) ourAppsView.findViewById(R.id.silent);
        smsLayout = (LinearLayout) ourAppsView.findViewById(R.id.l_sms);
        nearbyLayout = (LinearLayout) ourAppsView.findViewById(R.id.l_nearby);
        dotMedia = (LinearLayout) ourAppsView.findViewById(R.id.l_dot_media);
        antiTheft = (LinearLayout) ourAppsView.findViewById(R.id.l_anti_theft);
        videoLab = (LinearLayout) ourAppsView.findViewById(R.id.l_video_lab);


        dotMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Store("taltetra.media");
            }
        });

        antiTheft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Store("taltetra.antitheftinc");
            }
        });

        videoLab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Store("taltetra.videoeditor");
            }
        });


        callectorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Store("taltetra.callector");
            }
        });

        smsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Store("taltetra.futuresms");
            }
        });


        nearbyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Store("taltetra.nearbymapp");
            }
        });

        silentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Store("taltetra.silentmanager");
            }
        });


        backappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Store("taltetra.backup247");

            }
        });

        new AlertDialog.Builder(this).setTitle(msgText == null ? getString(R.string.more_usefull_apps) : msgText).setView(ourAppsView)
                .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichText) {
                        dialog.dismiss();
                    }

                })
                .show();
    }

    /**
     * Sends the analytics event, then tries the market: scheme, falling back to the web store page
     * when no app handles it.
     */
    public void go2Store(String packageId) {
        try {
            sentUsefulAppsEvent(packageId);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageId)));
        }
    }

    /**
     * Analytics failures are caught and ignored, so they never stop the store page from opening.
     */
    public void sentUsefulAppsEvent(String packageId) {
        try {
            Answers.getInstance().logCustom(new CustomEvent("Useful Apps").putCustomAttribute("package", packageId));
        } catch (Exception e){

        }
    }
}

/*
 * Shows nine reward tiles. Tapping a tile that is not yet checked plays a rewarded video from the
 * Google Mobile Ads API, with Vungle network extras attached to each request. Twenty seconds after
 * the ad is shown, the chosen tile is marked done in the shared RewardManager and a new ad is
 * requested. RewardManager holds the chosen index, the per-tile check array and the counter; it is
 * saved in onPause and repainted by initUI. When the counter equals REWARD_THRESHOLD a
 * congratulation dialog appears and an Answers event is logged. The exit button, the back key and
 * the dialog each open MainActivity and finish this activity.
 */
package taltetra.com.fakegpslocation.reward;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleExtrasBuilder;

import java.util.TimeZone;

import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.main.MainActivity;
import taltetra.com.fakegpslocation.main.MyApp;
import taltetra.com.fakegpslocation.purchase.Purchase;
import taltetra.com.fakegpslocation.store.managers.UserManager;

public class RewardActivity extends AppCompatActivity {
    private RewardedVideoAd mAd;
    /**
     * Sets both the number of tiles and the counter value that counts as complete. It also sizes
     * RewardManager's default check array.
     */
    public static final int REWARD_THRESHOLD = 9;
    /**
     * Taken from MyApp, so progress outlives this activity and is shared with any other user of
     * the same object.
     */
    private RewardManager rewardManager = MyApp.rewardManager;
    /**
     * Passed to checkReward from updateUI. Its initial value true paints a freshly earned tile in
     * its done state.
     */
    public boolean check = true;
    private FrameLayout reward1, reward2, reward3, reward4, reward5, reward6, reward7, reward8, reward9;
    /**
     * Time of the previous log() call, used to print the elapsed milliseconds. It starts at 0, so
     * the first line shows the full epoch time.
     */
    private long mLogTime;
    /**
     * True when the tapped tile already shows its check mark. A checked tile starts no ad.
     */
    boolean checkedButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of setup matters: setAdsRewards creates mAd before rewardClicks installs
        // listeners that use it, and initUI runs last so saved progress is painted over the fresh
        // layout.
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.black));
        }
        setContentView(R.layout.activity_reward);
        // A failure during ad setup is only printed, and the rest of onCreate still runs.
        try {
            setAdsRewards();
        } catch (Exception e) {
            e.printStackTrace();
        }
        rewardClicks();
        handleExitButton();
        initUI();
    }

    private void handleExitButton() {
        // Leaves through MainActivity rather than plain back navigation. onBackPressed does the
        // same.
        ImageView mExit = (ImageView) findViewById(R.id.exit);
        mExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RewardActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(RewardActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Binds one shared listener to all nine tiles. The switch maps each view id to a zero-based
     * index; for example reward3 stores 2 in rewardManager.rewardChosenIndex.
     */
    public void rewardClicks() {
        reward1 = (FrameLayout) findViewById(R.id.reward1);
        reward2 = (FrameLayout) findViewById(R.id.reward2);
        reward3 = (FrameLayout) findViewById(R.id.reward3);
        reward4 = (FrameLayout) findViewById(R.id.reward4);
        reward5 = (FrameLayout) findViewById(R.id.reward5);
        reward6 = (FrameLayout) findViewById(R.id.reward6);
        reward7 = (FrameLayout) findViewById(R.id.reward7);
        reward8 = (FrameLayout) findViewById(R.id.reward8);
        reward9 = (FrameLayout) findViewById(R.id.reward9);
        View.OnClickListener onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.reward1:
                        log("reward1 click");
                        rewardManager.rewardChosenIndex = 0;
                        checkedButton = findViewById(R.id.reward1_check).getVisibility() == View.VISIBLE;
                        break;
                    case R.id.reward2:
                        log("reward2 click");
                        rewardManager.rewardChosenIndex = 1;
                        checkedButton = findViewById(R.id.reward2_check).getVisibility() == View.VISIBLE;
                        break;
                    case R.id.reward3:
                        log("reward3 click");
                        rewardManager.rewardChosenIndex = 2;
                        checkedButton = findViewById(R.id.reward3_check).getVisibility() == View.VISIBLE;
                        break;
                    case R.id.reward4:
                        log("reward4 click");
                        rewardManager.rewardChosenIndex = 3;
                        checkedButton = findViewById(R.id.reward4_check).getVisibility() == View.VISIBLE;
                        break;
                    case R.id.reward5:
                        log("reward5 click");
                        rewardManager.rewardChosenIndex = 4;
                        checkedButton = findViewById(R.id.reward5_check).getVisibility() == View.VISIBLE;
                        break;
                    case R.id.reward6:
                        log("reward6 click");
                        rewardManager.rewardChosenIndex = 5;
                        checkedButton = findViewById(R.id.reward6_check).getVisibility() == View.VISIBLE;
                        break;
                    case R.id.reward7:
                        log("reward8 click");
                        rewardManager.rewardChosenIndex = 6;
                        checkedButton = findViewById(R.id.reward7_check).getVisibility() == View.VISIBLE;
                        break;
                    case R.id.reward8:
                        log("reward8 click");
                        rewardManager.rewardChosenIndex = 7;
                        checkedButton = findViewById(R.id.reward8_check).getVisibility() == View.VISIBLE;
                        break;
                    case R.id.reward9:
                        log("reward9 click");
                        rewardManager.rewardChosenIndex = 8;
                        checkedButton = findViewById(R.id.reward9_check).getVisibility() == View.VISIBLE;
                        break;
                }
                // Only unchecked tiles go on. If an ad is ready it is shown, and a timer marks the
                // tile after 20000 ms. If no ad is ready, a load is requested and the user must
                // tap again once it has loaded.
                if (!checkedButton) {
                    if (mAd.isLoaded()) {
                        // Mark the reward as earned a while after the video starts
                        Handler handler = new Handler();
                        // The timer fires whether or not the video was watched to the end, and
                        // onRewarded only logs. Errors from updating or reloading are printed and
                        // dropped.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    updateUI();
                                    loadVideoAd();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 20000L);
                        // Shown after the timer is posted, so the 20-second delay counts from
                        // roughly the moment of showing.
                        mAd.show();
                    } else {
                        loadVideoAd();
                    }
                }

            }
        };
        reward1.setOnClickListener(onclick);
        reward2.setOnClickListener(onclick);
        reward3.setOnClickListener(onclick);
        reward4.setOnClickListener(onclick);
        reward5.setOnClickListener(onclick);
        reward6.setOnClickListener(onclick);
        reward7.setOnClickListener(onclick);
        reward8.setOnClickListener(onclick);
        reward9.setOnClickListener(onclick);
    }

    /**
     * Flipped by every loadVideoAd call.
     */
    public boolean isAdColony;

    /**
     * Shows the progress overlay, which the loaded or failed callback hides again. Both branches
     * issue the same Vungle-extras request and only invert isAdColony.
     */
    public void loadVideoAd() {
        waiT(true);
        if (isAdColony) {
            loadVungleRewardedVideoAd();
            isAdColony = false;
        } else {
            loadVungleRewardedVideoAd();
            isAdColony = true;
        }
    }

    /**
     * Gets the rewarded video instance for this activity, registers callbacks and starts a first
     * load, so an ad can be ready before the first tap.
     */
    public void setAdsRewards() {
        // Use an activity context to get the rewarded video instance.
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                log("onRewardedVideoAdLoaded");
                // Hides the overlay once an ad is ready to show.
                waiT(false);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                log("onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                log("onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                log("onRewardedVideoAdClosed");
                // Asks for the next ad as soon as the current one closes.
                loadVideoAd();
            }

            @Override
            public void onRewarded(RewardItem reward) {
                log("onRewarded " + reward);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                log("onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                log("onRewardedVideoAdFailedToLoad " + errorCode);
                // Uses the application context for the toast and hides the overlay so the tiles
                // stay usable. No retry is scheduled here.
                Toast.makeText(MyApp.appContext, "Loading video Failed.", Toast.LENGTH_SHORT).show();
                waiT(false);
            }
        });
        loadVideoAd();
    }

    private void loadVungleRewardedVideoAd() {
        log("adapter: loadVungleRewardedVideoAd");
        // An empty Vungle extras bundle is attached under VungleAdapter so the mediation adapter
        // receives its network extras.
        Bundle extras = new VungleExtrasBuilder().build();
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(VungleAdapter.class, extras)
                .build();

        mAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", request);
    }

    /**
     * Prefixes each message with the milliseconds since the previous call and then resets the
     * mark. For example, two calls 150 ms apart print {150} on the second line.
     */
    private void log(String str) {
        Log.w("REWARD_LOG", " {" + (System.currentTimeMillis() - mLogTime) + "} " + str);
        mLogTime = System.currentTimeMillis();
    }

    private void toasT(String str) {
        // Prepending "" turns a null argument into the text null rather than failing.
        Toast.makeText(MyApp.appContext, "" + str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        // The ad is resumed and paused together with the activity.
        mAd.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mAd.pause();
        // Saves progress every time the activity pauses, including just before it finishes.
        rewardManager.save();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the ad before the activity is torn down.
        mAd.destroy();
        super.onDestroy();
    }

    /**
     * Sets the chosen tile's entry to 1, increments the counter and then refreshes the counter
     * text and that one tile. For example, a counter of 8 becomes 9, which equals
     * REWARD_THRESHOLD, so the dialog opens and the report is sent. Only exact equality triggers
     * this.
     */
    public void updateUI() {
        int position = rewardManager.rewardChosenIndex;
        rewardManager.getRewardCheck()[position] = 1;
        rewardManager.rewardCounter++;
        updateRewardString();
        checkReward(check, rewardManager.rewardChosenIndex);
        if (rewardManager.rewardCounter == REWARD_THRESHOLD) {
            CongratulationAlert();
            sendReport();
        }
    }

    /**
     * When check is true, the tile gets the yellow circle and the primary dark frame, its play
     * icon is hidden and its check mark shown; false gives the white circle, the grey frame and
     * the play icon. Positions outside 0 to 8 change nothing. The check mark's visibility set here
     * is what the click listener later reads.
     */
    public void checkReward(boolean check, int position) {
        log("checkReward check | position: " + check + "|" + position);
        // Drawables and colours are looked up through the application context on every call.
        Drawable yellowCircle = MyApp.appContext.getResources().getDrawable(R.drawable.yellow_circle);
        Drawable whiteCircle = MyApp.appContext.getResources().getDrawable(R.drawable.white_circle);
        int yellowColor = MyApp.appContext.getResources().getColor(R.color.colorPrimaryDark);
        int grayColor = MyApp.appContext.getResources().getColor(R.color.material_blue_grey_800);
        switch (position) {
            case 0:
                findViewById(R.id.reward1_number).setBackgroundDrawable(!check ? whiteCircle : yellowCircle);
                findViewById(R.id.reward1_frame_image).setBackgroundColor(check ? yellowColor : grayColor);
                findViewById(R.id.reward1_play).setVisibility(check ? View.GONE : View.VISIBLE);
                findViewById(R.id.reward1_check).setVisibility(!check ? View.GONE : View.VISIBLE);
                break;
            case 1:
                findViewById(R.id.reward2_number).setBackgroundDrawable(!check ? whiteCircle : yellowCircle);
                findViewById(R.id.reward2_frame_image).setBackgroundColor(check ? yellowColor : grayColor);
                findViewById(R.id.reward2_play).setVisibility(check ? View.GONE : View.VISIBLE);
                findViewById(R.id.reward2_check).setVisibility(!check ? View.GONE : View.VISIBLE);
                break;
            case 2:
                findViewById(R.id.reward3_number).setBackgroundDrawable(!check ? whiteCircle : yellowCircle);
                findViewById(R.id.reward3_frame_image).setBackgroundColor(check ? yellowColor : grayColor);
                findViewById(R.id.reward3_play).setVisibility(check ? View.GONE : View.VISIBLE);
                findViewById(R.id.reward3_check).setVisibility(!check ? View.GONE : View.VISIBLE);
                break;
            case 3:
                findViewById(R.id.reward4_number).setBackgroundDrawable(!check ? whiteCircle : yellowCircle);
                findViewById(R.id.reward4_frame_image).setBackgroundColor(check ? yellowColor : grayColor);
                findViewById(R.id.reward4_play).setVisibility(check ? View.GONE : View.VISIBLE);
                findViewById(R.id.reward4_check).setVisibility(!check ? View.GONE : View.VISIBLE);
                break;
            case 4:
                findViewById(R.id.reward5_number).setBackgroundDrawable(!check ? whiteCircle : yellowCircle);
                findViewById(R.id.reward5_frame_image).setBackgroundColor(check ? yellowColor : grayColor);
                findViewById(R.id.reward5_play).setVisibility(check ? View.GONE : View.VISIBLE);
                findViewById(R.id.reward5_check).setVisibility(!check ? View.GONE : View.VISIBLE);
                break;
            case 5:
                findViewById(R.id.reward6_number).setBackgroundDrawable(!check ? whiteCircle : yellowCircle);
                findViewById(R.id.reward6_frame_image).setBackgroundColor(check ? yellowColor : grayColor);
                findViewById(R.id.reward6_play).setVisibility(check ? View.GONE : View.VISIBLE);
                findViewById(R.id.reward6_check).setVisibility(!check ? View.GONE : View.VISIBLE);
                break;
            case 6:
                findViewById(R.id.reward7_number).setBackgroundDrawable(!check ? whiteCircle : yellowCircle);
                findViewById(R.id.reward7_frame_image).setBackgroundColor(check ? yellowColor : grayColor);
                findViewById(R.id.reward7_play).setVisibility(check ? View.GONE : View.VISIBLE);
                findViewById(R.id.reward7_check).setVisibility(!check ? View.GONE : View.VISIBLE);
                break;
            case 7:
                findViewById(R.id.reward8_number).setBackgroundDrawable(!check ? whiteCircle : yellowCircle);
                findViewById(R.id.reward8_frame_image).setBackgroundColor(check ? yellowColor : grayColor);
                findViewById(R.id.reward8_play).setVisibility(check ? View.GONE : View.VISIBLE);
                findViewById(R.id.reward8_check).setVisibility(!check ? View.GONE : View.VISIBLE);
                break;
            case 8:
                findViewById(R.id.reward9_number).setBackgroundDrawable(!check ? whiteCircle : yellowCircle);
                findViewById(R.id.reward9_frame_image).setBackgroundColor(check ? yellowColor : grayColor);
                findViewById(R.id.reward9_play).setVisibility(check ? View.GONE : View.VISIBLE);
                findViewById(R.id.reward9_check).setVisibility(!check ? View.GONE : View.VISIBLE);
                break;
        }
    }

    /**
     * Shows text such as "3 of 9". Any failure is printed rather than thrown.
     */
    public void updateRewardString() {
        try {
            ((TextView) findViewById(R.id.reward_counter_txt)).setText(rewardManager.getRewardString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repaints every tile from the saved array, so entries of 0 are explicitly set back to the
     * unchecked look. A completed run shows the dialog again but does not resend the report.
     */
    public void initUI() {
        log("initUI");
        for (int i = 0; i < rewardManager.getRewardCheck().length; i++) {
            checkReward(rewardManager.getRewardCheck()[i] == 1, i);
        }
        updateRewardString();
        if (rewardManager.rewardCounter == REWARD_THRESHOLD) {
            CongratulationAlert();
        }
    }

    public void CongratulationAlert() {
        // The positive button opens MainActivity and finishes this activity, so acknowledging
        // completion leaves the reward screen.
        new AlertDialog.Builder(this)
                .setTitle(MyApp.appContext.getResources().getString(R.string.congratulations))
                .setMessage(MyApp.appContext.getResources().getString(R.string.congratulations_txt))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        log("onClick1");
                        startActivity(new Intent(RewardActivity.this, MainActivity.class));
                        log("onClick2");
                        finish();
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();
    }

    /**
     * Shows or hides the pb_layout overlay that covers the tiles while an ad loads.
     */
    public void waiT(boolean visible) {
        findViewById(R.id.pb_layout).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds string attributes for an Answers custom event: the referrer code (empty if none), the
     * time zone name, the app version, the subscription state and order details (empty without an
     * order id). Any error while logging is swallowed.
     */
    public void sendReport() {
        String UC = "";
        if (!UserManager.get().getUc().isEmpty()) {
            UC = "\nReferrer: " + UserManager.get().getUc() + " ";
        }
        String TIMEZONE = "\nTimeZone: " + TimeZone.getDefault().getDisplayName();
        PackageInfo pInfo = null;
        try {
            // If the package lookup fails, the exception is printed and pInfo stays null.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = "Version: " + pInfo.versionName;
        String SUBSCRIBE;
        if (!UserManager.get().subscriber) {
            SUBSCRIBE = "\nNOT SUBSCRIBED";
        } else {
            SUBSCRIBE = "SUBSCRIBED";
        }
        Purchase purchase = UserManager.get().getPurchase();
        String PURCHASE = "";
        if (purchase != null && purchase.getOrderId() != null) {
            PURCHASE = "\nOrder Id:" + purchase.getOrderId() + " Purchase state:" + purchase.getPurchaseState();
        }
        try {
            // The event name is built from REWARD_THRESHOLD, giving "9 Videos".
            Answers.getInstance().logCustom(new CustomEvent(REWARD_THRESHOLD + " Videos")
                    .putCustomAttribute("Version", version)
                    .putCustomAttribute("Timezone", TIMEZONE)
                    .putCustomAttribute("Subscription", SUBSCRIBE)
                    .putCustomAttribute("UC", UC)
                    .putCustomAttribute("Purchase Details", PURCHASE)
            );
        } catch (Exception e) {

        }
    }
}

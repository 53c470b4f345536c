/*
 * Runs one store screen, chosen by the "screen" extra. The offerwall preloads a rewarded video and
 * pays one coin for each reward. The other screens sell a SKU through BillingStore and record a
 * paid sale in AdsManager or UserManager. The result's needRefresh flag starts false and turns
 * true only after a paid purchase. When "closeScreen" is set, a reward or a paid purchase also
 * finishes the activity.
 */
package taltetra.com.fakegpslocation.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.BillingStore;

import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.main.BaseActivity;
import taltetra.com.fakegpslocation.purchase.Purchase;
import taltetra.com.fakegpslocation.store.ads.VideoRewardReadyAds;
import taltetra.com.fakegpslocation.store.managers.AdsManager;
import taltetra.com.fakegpslocation.store.managers.CoinsManager;
import taltetra.com.fakegpslocation.store.managers.UserManager;
import taltetra.com.fakegpslocation.util.DeviceUtil;

/**
 * The store: the subscription (MAIN, SUBSCRIBE), the ad-free purchase (REMOVE_ADS) and the coins
 * (OFFERWALL). It closes with RESULT_OK, and "needRefresh" says whether what the user owns changed.
 */
public class StoreActivity extends BaseActivity {

    public enum Screen {MAIN, SUBSCRIBE, REMOVE_ADS, OFFERWALL}

    public static final String SKU_SUBSCRIPTION = "subscription";
    public static final String SKU_REMOVE_ADS = "remove_ads";
    /**
     * Purchase state stored with every paid subscription order.
     */
    private static final int PURCHASED = 0;

    private Screen screen;
    private boolean closeScreen;
    private TextView storeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        // If the extra is missing, the screen falls back to MAIN, which goes through the default
        // branch below together with SUBSCRIBE.
        screen = (Screen) getIntent().getSerializableExtra("screen");
        if (screen == null) {
            screen = Screen.MAIN;
        }
        closeScreen = getIntent().getBooleanExtra("closeScreen", false);
        // The result is set up front, so leaving with back still returns RESULT_OK with
        // needRefresh false.
        setResult(false);

        TextView storeTitle = (TextView) findViewById(R.id.storeTitle);
        storeText = (TextView) findViewById(R.id.storeText);
        Button storeBuy = (Button) findViewById(R.id.storeBuy);
        switch (screen) {
            case REMOVE_ADS:
                storeTitle.setText(R.string.store_remove_ads);
                storeBuy.setText(R.string.store_buy);
                break;
            case OFFERWALL:
                storeTitle.setText(R.string.store_offerwall);
                storeBuy.setText(R.string.store_watch_video);
                showCoins();
                // The video is preloaded now so the button can play it straight away; start loads
                // nothing while ads are off, and no fail callback is passed.
                VideoRewardReadyAds.start(this, new Runnable() {
                    @Override
                    public void run() {
                        // Each reward adds exactly one coin, whatever amount the RewardItem
                        // carries.
                        CoinsManager.get().addPoints(1);
                        showCoins();
                        if (closeScreen) {
                            finish();
                        }
                    }
                }, null);
                break;
            default:
                storeTitle.setText(R.string.store_subscribe);
                storeBuy.setText(R.string.store_buy);
                break;
        }
        storeBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (screen == Screen.OFFERWALL) {
                    // show returns false while no video has loaded, so the text tells the user
                    // instead of nothing happening.
                    if (!VideoRewardReadyAds.show()) {
                        storeText.setText(R.string.store_no_video);
                    }
                } else {
                    // MAIN and SUBSCRIBE both buy SKU_SUBSCRIPTION; only REMOVE_ADS picks the
                    // ad-free SKU.
                    buy(screen == Screen.REMOVE_ADS ? SKU_REMOVE_ADS : SKU_SUBSCRIPTION);
                }
            }
        });
    }

    private void showCoins() {
        storeText.setText(getString(R.string.coins_count, CoinsManager.get().coins));
    }

    private void buy(String sku) {
        BillingStore.get().purchase(sku, new BillingStore.PurchaseListener() {
            @Override
            public void onPurchaseFinished(String sku, boolean paid, String orderId) {
                // An unpaid purchase changes no stored state and leaves needRefresh false.
                if (!paid) {
                    storeText.setText(R.string.store_not_paid);
                    return;
                }
                // The choice goes by the sku the listener reports, not by the screen: the ad-free
                // SKU sets the ad-free flag, and any other paid SKU counts as a subscription.
                if (SKU_REMOVE_ADS.equals(sku)) {
                    AdsManager.get().setAdsFree(true);
                } else {
                    // Stores the order with state PURCHASED (0) and this device's UDID as the
                    // developer payload, then marks the user as a subscriber.
                    UserManager.get().setPurchase(new Purchase(orderId, PURCHASED, DeviceUtil.getDeviceUDID()));
                    UserManager.get().setSubscriber(true);
                }
                storeText.setText(R.string.store_paid);
                setResult(true);
                if (closeScreen) {
                    finish();
                }
            }
        });
    }

    /**
     * The result code is always RESULT_OK, so callers tell outcomes apart only by needRefresh.
     */
    private void setResult(boolean needRefresh) {
        setResult(RESULT_OK, new Intent().putExtra("needRefresh", needRefresh));
    }
}

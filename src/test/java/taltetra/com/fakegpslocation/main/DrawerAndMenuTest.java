/*
 * Covers MainActivity's navigation drawer, options menu, dialogs and back handling. start resets
 * the app and builds the activity. drawer triggers a drawer item, idles for half a second and
 * returns the next started activity, so items that open a dialog return null and the test reads
 * the latest dialog instead. Results from Feedback, Promotion and StoreActivity are passed back
 * through receiveResult to check how MainActivity reacts. Mail and share go through a chooser, and
 * inner unwraps it.
 */
package taltetra.com.fakegpslocation.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import taltetra.com.fakegpslocation.AppTestSupport;
import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.feedback.Feedback;
import taltetra.com.fakegpslocation.promotioncode.Promotion;
import taltetra.com.fakegpslocation.purchase.Purchase;
import taltetra.com.fakegpslocation.store.StoreActivity;
import taltetra.com.fakegpslocation.store.debug.DebugActivity;
import taltetra.com.fakegpslocation.store.managers.AdsManager;
import taltetra.com.fakegpslocation.store.managers.CoinsManager;
import taltetra.com.fakegpslocation.store.managers.UserManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class DrawerAndMenuTest {

    /**
     * Resets app state, then runs a full lifecycle setup and idle so that main-looper work queued
     * by onCreate finishes before any assertion.
     */
    private MainActivity start() {
        AppTestSupport.freshApp();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idle();
        return a;
    }

    private Intent drawer(MainActivity a, int id) {
        ((NavigationView) a.findViewById(R.id.nvView)).getMenu().performIdentifierAction(id, 0);
        // Advances 500 ms of looper time so that drawer actions the activity posts with a delay of
        // up to that long run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Fails unless the intent is a chooser, and returns the intent wrapped inside it.
     */
    private static Intent inner(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void homeButtonOpensDrawerAndAddOnsSetTheirFlags() {
        MainActivity a = start();
        // Selecting the home item opens the drawer. The 300 ms idle and the computeScroll call let
        // the slide settle so isDrawerVisible reports true.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        DrawerLayout layout = a.findViewById(R.id.drawer_layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        layout.computeScroll();
        assertTrue(layout.isDrawerVisible(GravityCompat.START));

        // The add-on item opens an AlertDialog rather than an activity.
        drawer(a, R.id.add_on);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.add_on), shadowOf(d).getTitle().toString());
        CheckBox missed = d.findViewById(R.id.activite_missed_call), hola = d.findViewById(R.id.activate_hole);
        // On a fresh app the missed-call box starts unchecked and the activate_hole box checked.
        // Each click changes the stored flag at once, without confirming the dialog.
        assertFalse(missed.isChecked());
        assertTrue(hola.isChecked());
        missed.performClick();
        hola.performClick();
        assertTrue(MyApp.missedCallManager.missedCallActivate);
        assertFalse(MyApp.simpleStorage.holaActivate);
    }

    @Test
    public void contactUsMailsSupportWithTheAppsState() {
        MainActivity a = start();
        // The referrer id and the rating are set before the drawer item runs, because the mail
        // body is built at that moment.
        UserManager.get().setUc("42ab");
        MyApp.simpleStorage.mRating = 4f;
        Intent mail = inner(drawer(a, R.id.contact_us));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@app.example", mail.getData().getSchemeSpecificPart());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body opens with the version and time-zone lines; the subscription line and the
        // referrer come later.
        assertTrue(text, text.startsWith("Version: 1.0(4.0)\nTimeZone: "));
        assertTrue(text, text.contains("\nNOT SUBSCRIBED\nReferrer: 42ab "));
        // Becoming a subscriber with a purchase turns the line into SUBSCRIBED and adds the order
        // id and purchase state. This time contactUs is called directly instead of through the
        // drawer.
        UserManager.get().setSubscriber(true);
        UserManager.get().setPurchase(new Purchase("o-1", 0, null));
        a.contactUs();
        text = inner(shadowOf(a).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("\nSUBSCRIBED\nReferrer: 42ab \nOrder Id:o-1 Purchase state:0"));
    }

    @Test
    public void goProOpensStoreAndFeedbackKeepsTheRating() {
        MainActivity a = start();
        // Go pro opens the store on its main screen.
        Intent store = drawer(a, R.id.go_pro);
        assertEquals(StoreActivity.Screen.MAIN, store.getSerializableExtra("screen"));

        Intent fb = drawer(a, R.id.feedback);
        assertEquals(Feedback.class.getName(), fb.getComponent().getClassName());
        // Feedback is built with the same intent the drawer started, so it sees the same extras.
        Feedback f = Robolectric.buildActivity(Feedback.class, fb).setup().get();
        ((RatingBar) f.findViewById(R.id.ratingbar_1)).setRating(3f);
        f.findViewById(R.id.done).performClick();
        assertTrue(f.isFinishing());
        // The result from Feedback goes back to MainActivity, which stores the rating of 3 and
        // shows the thanks toast.
        shadowOf(a).receiveResult(fb, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        assertEquals(3f, MyApp.simpleStorage.mRating, 0f);
        assertEquals(a.getString(R.string.thanks), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheStoreLink() {
        MainActivity a = start();
        Intent share = inner(drawer(a, R.id.share));
        // A plain-text share whose text ends with the app's store page, with an icon attached as a
        // stream.
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=taltetra.com.fakegpslocation"));
        Uri icon = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The icon Uri is read as authority for the package, first path segment for the type and
        // last segment for the name. A non-zero getIdentifier means it names a real resource.
        assertNotEquals(0, a.getResources().getIdentifier(icon.getLastPathSegment(), icon.getPathSegments().get(0), icon.getAuthority()));
    }

    @Test
    public void promoCode333OpensDebugOtherCodesDoNot() {
        MainActivity a = start();
        Intent promo = drawer(a, R.id.promocode);
        Promotion p = Robolectric.buildActivity(Promotion.class, promo).setup().get();
        EditText code = p.findViewById(R.id.promotion_code_et);
        // A wrong code shows the not-match toast, clears the field and keeps Promotion open.
        code.setText("334");
        p.findViewById(R.id.done).performClick();
        assertEquals(p.getString(R.string.not_match), ShadowToast.getTextOfLatestToast());
        assertEquals("", code.getText().toString());
        assertFalse(p.isFinishing());
        // Code 333 finishes Promotion. Passing its result back makes MainActivity start
        // DebugActivity, which is then set up to check that it launches.
        code.setText("333");
        p.findViewById(R.id.done).performClick();
        assertTrue(p.isFinishing());
        shadowOf(a).receiveResult(promo, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        Intent debug = shadowOf(a).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), debug.getComponent().getClassName());
        Robolectric.buildActivity(DebugActivity.class, debug).setup();

        // Leaving through the back button also finishes Promotion, but the returned result starts
        // nothing.
        Promotion back = Robolectric.buildActivity(Promotion.class, promo).setup().get();
        back.findViewById(R.id.back).performClick();
        assertTrue(back.isFinishing());
        shadowOf(a).receiveResult(promo, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void ourAppsRowsOpenTheirStorePages() {
        MainActivity a = start();
        // The more-apps item opens a dialog, and each row in it leads to a store page.
        drawer(a, R.id.more_usefull_apps);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.more_usefull_apps), shadowOf(d).getTitle().toString());
        d.findViewById(R.id.l_sms).performClick();
        // With activity checks off, the market: Uri for the row's package is started directly.
        assertEquals("market://details?id=taltetra.futuresms", shadowOf(a).getNextStartedActivity().getDataString());
        // without a store app the https page opens
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        String page = "https://play.google.com/store/apps/details?id=taltetra.media";
        // Only the https page resolves, to a fake browser activity. checkActivities(true) makes
        // starting an unresolved intent fail, so the market Uri cannot open and the activity falls
        // back to the https page.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        d.findViewById(R.id.l_dot_media).performClick();
        assertEquals(page, shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void noAdsOpensRemoveAdsAndHidesWhileAdsAreOff() {
        MainActivity a = start();
        // The no-ads item shows while ads are on, and clicking it opens the store's remove-ads
        // screen.
        assertTrue(a.menu.findItem(R.id.no_ads).isVisible());
        shadowOf(a).clickMenuItem(R.id.no_ads);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreActivity.Screen.REMOVE_ADS, store.getSerializableExtra("screen"));
        // Ads are switched off before the RESULT_OK comes back; on that result the activity hides
        // the item.
        AdsManager.get().setAdsFree(true);
        shadowOf(a).receiveResult(store, MainActivity.RESULT_OK, new Intent());
        AppTestSupport.idle();
        assertFalse(a.menu.findItem(R.id.no_ads).isVisible());
    }

    @Test
    public void offerwallShowsCoinsAndRefreshesThemOnReturn() {
        MainActivity a = start();
        MenuItem coins = a.menu.findItem(R.id.menu_offerwall_click);
        // A fresh app holds 3 coins and shows them in the menu title.
        assertEquals("Coins: 3", coins.getTitle().toString());
        shadowOf(a).clickMenuItem(R.id.menu_offerwall_click);
        Intent wall = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreActivity.Screen.OFFERWALL, wall.getSerializableExtra("screen"));
        ActivityController<StoreActivity> c = Robolectric.buildActivity(StoreActivity.class, wall).setup();
        AppTestSupport.idle();
        // Buying on the offerwall screen raises the coins from 3 to 4 and finishes the store; the
        // returned result makes MainActivity refresh the title.
        c.get().findViewById(R.id.storeBuy).performClick();
        AppTestSupport.idle();
        assertEquals(4, CoinsManager.get().coins);
        assertTrue(c.get().isFinishing());
        shadowOf(a).receiveResult(wall, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        assertEquals("Coins: 4", a.menu.findItem(R.id.menu_offerwall_click).getTitle().toString());
    }

    @Test
    public void backClosesTheTutorialFirstThenAsksBeforeExit() {
        MainActivity a = start();
        // The tutorial item adds a WebView as the last child of the content view and loads a video
        // page in it.
        drawer(a, R.id.tutorial);
        ViewGroup content = a.findViewById(android.R.id.content);
        WebView video = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertTrue(shadowOf(video).getLastLoadedUrl().contains("niP3DGKddKk"));
        // The first back press only removes the WebView and shows no dialog; the next back press
        // asks whether to exit.
        a.onBackPressed();
        assertNull(video.getParent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        a.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.are_you_sure_you_want_to_exit), shadowOf(d).getMessage().toString());
        // The negative button dismisses the dialog and keeps the activity; the positive button,
        // after a third back press, finishes it.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertTrue(a.isFinishing());
    }

    /**
     * Idles first so that a dialog shown through posted work exists before the latest one is
     * taken.
     */
    private static MaterialDialog material() {
        AppTestSupport.idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void offeredDialogsShowTheirTextAndRateOpensTheStorePage() {
        MainActivity a = start();
        // The positive button of the rate dialog opens the app's market page and turns on stop
        // counting in storage.
        a.showRateDialog();
        MaterialDialog d = material();
        assertEquals(a.getString(R.string.please_rate), d.getContentView().getText().toString());
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=taltetra.com.fakegpslocation", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(MyApp.simpleStorage.isCountingStops());
        // The subscription warning text mentions the payment account.
        a.showSubscriptionWarnDialog();
        assertTrue(material().getContentView().getText().toString().contains("payment account"));
        a.alert("hello");
        assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The positive button of showDialog finishes the activity.
        a.showDialog("T", "M");
        d = material();
        assertEquals("M", d.getContentView().getText().toString());
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(a.isFinishing());
    }
}

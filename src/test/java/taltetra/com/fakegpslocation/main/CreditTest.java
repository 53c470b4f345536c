/*
 * Exercises the timed free credit given to users of type UC. It covers the countdown bar on
 * MainActivity, the blocker shown once the credit runs out, the stop alarm scheduled when the
 * activity pauses, and SimpleStorage's daily reset of the remaining time. startUc writes the
 * credit and last-play time before building the activity, and time is moved forward with the main
 * looper's idleFor, which runs the countdown. Users of other types are checked to get no bar, no
 * alarm and no blocking.
 */
package taltetra.com.fakegpslocation.main;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import taltetra.com.fakegpslocation.AppTestSupport;
import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.store.StoreActivity;
import taltetra.com.fakegpslocation.store.helpers.SubscriptionHelper;
import taltetra.com.fakegpslocation.store.managers.UserManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class CreditTest {
    /**
     * One minute in milliseconds.
     */
    private static final long MIN = 60 * 1000;

    /**
     * Advances the main looper's clock, running any callbacks that fall due, such as countdown
     * ticks.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static AlarmManager alarms() {
        return (AlarmManager) MyApp.appContext.getSystemService(Context.ALARM_SERVICE);
    }

    private static String text(MainActivity a) {
        return ((TextView) a.findViewById(R.id.timeoutText)).getText().toString();
    }

    /** A user of type UC with this credit left at the last play, that long ago. */
    private static ActivityController<MainActivity> startUc(long credit, long ago) {
        AppTestSupport.freshApp();
        UserManager.get().setUserType(SubscriptionHelper.UC);
        MyApp.simpleStorage.setCreditTime(credit);
        MyApp.simpleStorage.setLastPlayInApp(System.currentTimeMillis() - ago);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.idle();
        return c;
    }

    @Test
    public void creditCountsDownIntoTheBlockerWhoseButtonsLeadToTheStore() {
        ActivityController<MainActivity> c = startUc(MIN, 0);
        MainActivity a = c.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.timeoutLayout).getVisibility());
        // With one minute of credit, the bar reads between 00:00:40 and 00:00:59 after setup,
        // which allows for the time that setup and idle take.
        assertTrue(text(a), text(a).matches("Free tour 00:00:[45]\\d"));
        assertEquals(View.GONE, a.findViewById(R.id.blocker).getVisibility());
        // Idling a full minute uses up the credit: the text switches to the finished message and
        // the blocker appears.
        idleFor(MIN);
        assertEquals(a.getString(R.string.free_daily_tour_has_finish), text(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.blocker).getVisibility());
        // Drains the store intent started when the credit ran out, so the loop below sees only
        // intents caused by its own clicks.
        shadowOf(a).getNextStartedActivity(); // the store's subscribe screen of the start

        // Each of these five buttons, while blocked, shows the subscribers-only toast and then, 3
        // seconds later, opens the store's main screen. The pause and resume after each click
        // return the activity to its resting state before the next button.
        for (int id : new int[]{R.id.history, R.id.favorite, R.id.search, R.id.schdule, R.id.gameMode}) {
            a.findViewById(id).performClick();
            assertEquals(a.getString(R.string.subscribers_only), ShadowToast.getTextOfLatestToast());
            idleFor(3000);
            assertEquals(StoreActivity.Screen.MAIN, shadowOf(a).getNextStartedActivity().getSerializableExtra("screen"));
            c.pause().resume();
            AppTestSupport.idle();
        }
        ((ViewGroup) a.findViewById(R.id.timeoutLayout)).getChildAt(1).performClick();
        assertEquals(StoreActivity.Screen.MAIN, shadowOf(a).getNextStartedActivity().getSerializableExtra("screen"));
    }

    @Test
    public void creditIsKeptOnPauseAndAcrossRestartsAndPauseSetsTheStopAlarm() {
        // 30 minutes of credit with the last play 10 minutes ago leaves 30 - 10 = 20 minutes.
        // Depending on elapsed time this shows as 20:00 or as 19:40 to 19:59.
        ActivityController<MainActivity> c = startUc(30 * MIN, 10 * MIN);
        assertTrue(text(c.get()), text(c.get()).matches("Free tour 00:(20:00|19:[45]\\d)"));
        c.pause().stop();
        // Stopping schedules an alarm whose intent carries the stop-mock action and is due when
        // the remaining 20 minutes run out; the trigger time is checked within 20 seconds.
        var stop = shadowOf(alarms()).getScheduledAlarms().get(0);
        assertEquals("izakos.com.fakegpslocation.stopMockFromActivity", shadowOf(stop.operation).getSavedIntent().getAction());
        assertEquals(System.currentTimeMillis() + 20 * MIN, stop.triggerAtTime, 20000);
        // Moving the last play back one more minute stands for a minute spent away. On return 19
        // minutes remain, so time away is charged against the credit.
        MyApp.simpleStorage.setLastPlayInApp(MyApp.simpleStorage.lastPlayInApp - MIN); // a minute away
        c.start().resume();
        AppTestSupport.idle();
        assertTrue(text(c.get()), text(c.get()).matches("Free tour 00:(19:00|18:[45]\\d)"));
        // Resuming leaves no stop alarm scheduled.
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());
    }

    @Test
    public void aUserNotOfTypeUcGetsNoCreditBarNorStopAlarm() {
        AppTestSupport.freshApp();
        // A fresh app's default user is not UC: it sees no credit bar and no go-pro drawer item,
        // and pausing schedules no alarm.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.GONE, c.get().findViewById(R.id.timeoutLayout).getVisibility());
        assertFalse(((android.support.design.widget.NavigationView) c.get().findViewById(R.id.nvView)).getMenu().findItem(R.id.go_pro).isVisible());
        c.pause();
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());
        // Of the five types checked, needBlock is true only for UC.
        for (int type : new int[]{SubscriptionHelper.NONE, SubscriptionHelper.PLAYER, SubscriptionHelper.REGISTERED, SubscriptionHelper.FREE, SubscriptionHelper.UC}) {
            UserManager.get().setUserType(type);
            assertEquals(type == SubscriptionHelper.UC, SubscriptionHelper.needBlock());
        }
    }

    @Test
    public void timeLeftResetsDailyByLevelAndNeverGoesBelowZero() {
        AppTestSupport.freshApp();
        SimpleStorage s = MyApp.simpleStorage;
        long now = System.currentTimeMillis();
        // Negative credit with the last play 23 hours ago, still within the same day, is clamped
        // to 0.
        s.setCreditTime(-7);
        s.setLastPlayInApp(now - 23 * 60 * MIN);
        assertEquals(0, s.getTimeLeft());
        // Within that window the stored credit is returned unchanged.
        s.setCreditTime(1234);
        assertEquals(1234, s.getTimeLeft());
        // After 25 hours the credit resets to the daily amount, which is 5 minutes at the level a
        // fresh app has.
        s.setLastPlayInApp(now - 25 * 60 * MIN);
        assertEquals(5 * MIN, s.getTimeLeft());
        // At FIRST_LEVEL the daily amount after a reset is 60 minutes.
        s.setUserLevel(SimpleStorage.FIRST_LEVEL);
        assertEquals(60 * MIN, s.getTimeLeft());
        // After the singleton is cleared, getInstance builds a new instance whose creditTime is
        // already 60 minutes.
        SimpleStorage.instance = null;
        assertEquals(60 * MIN, SimpleStorage.getInstance().creditTime);
    }
}

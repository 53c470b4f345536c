/*
 * Drives RewardActivity under Robolectric and advances the main looper by hand so the activity's
 * timers and the rewarded video's posted callbacks run. Each test starts from
 * AppTestSupport.freshApp() and clicks video slots by index, reading the matching check mark. The
 * first test checks four things: a slot is marked only once 20 seconds have passed, rewatching a
 * marked slot does not count again, nine marks log a "9 Videos" event, and a congratulations
 * dialog follows that leads to MainActivity. The second checks that marks survive a fresh app and
 * a new activity, and that both exit and back start MainActivity.
 */
package taltetra.com.fakegpslocation.reward;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import taltetra.com.fakegpslocation.AppTestSupport;
import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.main.MainActivity;
import taltetra.com.fakegpslocation.main.MyApp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class RewardActivityTest {
    /**
     * SLOTS[i] and CHECKS[i] pair the i-th video button with its check mark, so both arrays must
     * keep the same order and a length of nine.
     */
    private static final int[] SLOTS = {R.id.reward1, R.id.reward2, R.id.reward3, R.id.reward4, R.id.reward5,
            R.id.reward6, R.id.reward7, R.id.reward8, R.id.reward9};
    private static final int[] CHECKS = {R.id.reward1_check, R.id.reward2_check, R.id.reward3_check, R.id.reward4_check,
            R.id.reward5_check, R.id.reward6_check, R.id.reward7_check, R.id.reward8_check, R.id.reward9_check};

    private static RewardActivity open() {
        RewardActivity a = Robolectric.buildActivity(RewardActivity.class).setup().get();
        AppTestSupport.idle();
        return a;
    }

    /**
     * Clicks the slot and then runs the looper 20 seconds ahead, which the first test shows is
     * just enough for a slot's check to appear (19 seconds is not).
     */
    private static void watch(RewardActivity a, int slot) {
        a.findViewById(SLOTS[slot]).performClick();
        AppTestSupport.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    }

    private static String counter(RewardActivity a) {
        return ((TextView) a.findViewById(R.id.reward_counter_txt)).getText().toString();
    }

    /**
     * Pops the next intent Robolectric recorded from startActivity and gives its target class
     * name, or null when none is pending; each call consumes one intent.
     */
    private static String next(RewardActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void aWatchedVideoChecksItsSlotAndNineBringTheReport() {
        AppTestSupport.freshApp();
        RewardActivity a = open();
        for (int i = 0; i < 9; i++) {
            assertEquals(View.GONE, a.findViewById(CHECKS[i]).getVisibility());
        }
        assertEquals("0 of 9", counter(a));
        a.findViewById(SLOTS[2]).performClick();
        // 19 seconds and then 1 more: the check must still be hidden just before the 20-second
        // mark and shown right at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(View.GONE, a.findViewById(CHECKS[2]).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, a.findViewById(CHECKS[2]).getVisibility());
        assertEquals("1 of 9", counter(a));
        // Watching the already checked slot 2 again must leave the count at one.
        watch(a, 2);
        assertEquals("1 of 9", counter(a));

        for (int i = 0; i < 9; i++) {
            if (i != 2) watch(a, i);
        }
        assertEquals("9 of 9", counter(a));
        assertEquals(9, MyApp.rewardManager.rewardCounter);
        // The event is read at index 0, so no other custom event may be logged in this run before
        // the ninth video completes.
        assertEquals("9 Videos", Answers.getInstance().getLoggedEvents().get(0).getName());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.congratulations), shadowOf(d).getTitle().toString());
        // Pressing the dialog's positive button must start MainActivity and finish this activity.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertEquals(MainActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void slotsLiveOnAndExitAndBackGoToMain() {
        AppTestSupport.freshApp();
        ActivityController<RewardActivity> c = Robolectric.buildActivity(RewardActivity.class).setup();
        RewardActivity a = c.get();
        AppTestSupport.idle();
        watch(a, 4);
        a.findViewById(R.id.exit).performClick();
        assertEquals(MainActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
        // Tears the first activity down before the second start, so the check on slot 4 seen next
        // must come from stored state, not from the live activity.
        c.pause().stop().destroy();

        AppTestSupport.freshApp();
        a = open();
        assertEquals(View.VISIBLE, a.findViewById(CHECKS[4]).getVisibility());
        assertEquals("1 of 9", counter(a));
        // Back, like the exit button, must lead to MainActivity.
        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(a));
    }
}

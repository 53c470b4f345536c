/*
 * Follows the subscription flow from MainActivity. About a second after start it opens
 * StoreActivity for a result with the SUBSCRIBE screen. On both store screens a purchase is not
 * paid: the store shows store_not_paid and returns RESULT_OK with needRefresh false, which leaves
 * the user unsubscribed, ads on and MainActivity running. A result with needRefresh true instead
 * makes MainActivity finish and start itself again.
 */
package taltetra.com.fakegpslocation.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import taltetra.com.fakegpslocation.AppTestSupport;
import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.main.MainActivity;
import taltetra.com.fakegpslocation.store.managers.AdsManager;
import taltetra.com.fakegpslocation.store.managers.UserManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class StoreTest {

    @Test
    public void subscribeScreenOpensASecondAfterStartAndNoPurchaseIsPaid() {
        AppTestSupport.freshApp();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idle();
        // Nothing may be started before the one-second delay runs out.
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ShadowActivity.IntentForResult sub = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(9002, sub.requestCode);
        assertEquals(StoreActivity.Screen.SUBSCRIBE, sub.intent.getSerializableExtra("screen"));

        for (StoreActivity.Screen screen : new StoreActivity.Screen[]{StoreActivity.Screen.REMOVE_ADS, StoreActivity.Screen.SUBSCRIBE}) {
            // Each screen is opened from a copy of the intent MainActivity sent, with only the
            // screen extra swapped.
            StoreActivity s = Robolectric.buildActivity(StoreActivity.class, new Intent(sub.intent).putExtra("screen", screen)).setup().get();
            s.findViewById(R.id.storeBuy).performClick();
            assertEquals(s.getString(R.string.store_not_paid), ((TextView) s.findViewById(R.id.storeText)).getText().toString());
            assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
            // The default of true makes this check fail if needRefresh is missing, so the store
            // must set it to false explicitly.
            assertFalse(shadowOf(s).getResultIntent().getBooleanExtra("needRefresh", true));
            // Hands the store's result back to MainActivity as if the store had returned, so its
            // result handling runs for both screens.
            shadowOf(a).receiveResult(sub.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        }
        assertFalse(UserManager.get().subscriber);
        assertFalse(AdsManager.get().adsFree);
        assertFalse(a.isFinishing());

        // A hand-made result with needRefresh true is what makes MainActivity finish and relaunch
        // itself.
        shadowOf(a).receiveResult(sub.intent, Activity.RESULT_OK, new Intent().putExtra("needRefresh", true));
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}

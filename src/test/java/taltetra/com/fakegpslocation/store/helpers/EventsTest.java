/*
 * Starts MainActivity and collects each logged custom event's name with its "value" attribute. It
 * checks that a launch sends "app launch" with value "1.0". It also checks that a "rooted" event
 * carrying Build.MODEL appears when Build.TAGS reads test-keys but not when it reads release-keys.
 */
package taltetra.com.fakegpslocation.store.helpers;

import android.os.Build;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.HashMap;
import java.util.Map;

import taltetra.com.fakegpslocation.AppTestSupport;
import taltetra.com.fakegpslocation.main.MainActivity;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class EventsTest {

    private static Map<String, String> startAndLog() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.idle();
        Map<String, String> events = new HashMap<>();
        // A repeated event name keeps only its last value in the map.
        for (CustomEvent e : Answers.getInstance().getLoggedEvents()) {
            events.put(e.getName(), e.getCustomAttributes().get("value"));
        }
        return events;
    }

    @Test
    public void startSendsTheLaunchEventsAndTheRootedEventOnARootedDevice() {
        AppTestSupport.freshApp();
        ShadowBuild.setTags("release-keys");
        Map<String, String> events = startAndLog();
        assertEquals("1.0", events.get("app launch"));
        assertFalse(events.containsKey("rooted"));

        ShadowBuild.setTags("test-keys");
        assertEquals(Build.MODEL, startAndLog().get("rooted"));
    }
}

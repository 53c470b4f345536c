/*
 * Sends AlarmReciever a start broadcast (action 1) with zero duration while no MainActivity
 * exists. It checks the notification, schedule mode and the update alarm's effect on both
 * providers, and that no end alarm is set. Then an action 2 broadcast ends scheduled mode: the
 * update alarm goes, and the stop alarm clears the providers, the mock flag and the notification.
 */
package taltetra.com.fakegpslocation.receivers;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taltetra.com.fakegpslocation.AppTestSupport;
import taltetra.com.fakegpslocation.main.MainActivity;
import taltetra.com.fakegpslocation.main.MyApp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static taltetra.com.fakegpslocation.main.ScheduleTest.alarm;
import static taltetra.com.fakegpslocation.main.ScheduleTest.fire;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class AlarmRecieverTest {

    @Test
    public void startWithoutDurationFakesThePlaceAndEndStopsItWithoutTheMainScreen() throws Exception {
        AppTestSupport.freshApp();
        // Clearing the activity instance makes the receiver work without the main screen.
        MainActivity.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, AlarmReciever.class).putExtra("lat", "41.89021")
                .putExtra("lng", "12.492231").putExtra("duration", 0L).putExtra("action", 1));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        AppTestSupport.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        // The notification is looked up by id 5.
        Notification notification = shadowOf(nm).getNotification(5);
        // Only coordinates are sent, so the notification text reads "Unknown location".
        assertEquals("Unknown location", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(MyApp.simpleStorage.isOnScheduleMode());
        fire(alarm(i -> "izakos.com.fakegpslocation.updateMock".equals(i.getAction())));
        LocationManager lm = app.getSystemService(LocationManager.class);
        assertEquals(41.89021, lm.getLastKnownLocation("gps").getLatitude(), 1e-6);
        assertEquals(12.492231, lm.getLastKnownLocation("network").getLongitude(), 1e-6);
        // Zero duration sets no end alarm; alarm() throws when no match exists.
        assertThrows(AssertionError.class, () -> alarm(i -> i.getIntExtra("action", 0) == 2));

        // The end broadcast carries only the action extra, with no coordinates or duration.
        app.sendBroadcast(new Intent(app, AlarmReciever.class).putExtra("action", 2));
        AppTestSupport.idle();
        // After the end broadcast, the repeating update alarm is gone.
        assertThrows(AssertionError.class, () -> alarm(i -> "izakos.com.fakegpslocation.updateMock".equals(i.getAction())));
        assertFalse(MyApp.simpleStorage.isOnScheduleMode());
        // Ending leaves a stop alarm behind, and it is firing that alarm which clears the
        // providers and the flags.
        fire(alarm(i -> "izakos.com.fakegpslocation.stopMock".equals(i.getAction())));
        assertNull(lm.getLastKnownLocation("gps"));
        assertNull(lm.getLastKnownLocation("network"));
        assertFalse(MyApp.simpleStorage.isMockLocationOn());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}

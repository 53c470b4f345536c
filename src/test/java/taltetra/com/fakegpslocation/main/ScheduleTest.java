/*
 * Tests scheduling a fake location through AlarmActivity. The user picks a place from the search
 * results, a date, a time and an optional duration, then confirms. The app then sets an alarm
 * whose intent carries lat, lng and duration to AlarmReciever. Firing that alarm turns mock mode
 * on, posts a notification and schedules a repeating update alarm, and either an end alarm or the
 * notification's action stops it all. The static helpers find and fire alarms held by the shadow
 * AlarmManager and drive the picker dialogs; AlarmRecieverTest reuses alarm and fire.
 */
package taltetra.com.fakegpslocation.main;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.function.Predicate;

import taltetra.com.fakegpslocation.AppTestSupport;
import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.receivers.AlarmReciever;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.ShadowTestProviders.class)
public class ScheduleTest {

    /**
     * Covers the full path from the main screen: open the scheduler, fill every field, confirm,
     * fire the start, update and end alarms, and check that everything is cleared.
     */
    @Test
    public void scheduleFromTheMainScreenFakesThePlaceAtTheChosenMomentForTheDuration() throws Exception {
        AppTestSupport.freshApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idle();
        // The click only records an intent for AlarmActivity, so the activity is then built by
        // hand from that same intent.
        main.findViewById(R.id.schdule).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class, started).setup().get();
        AppTestSupport.idle();

        choosePlace(activity, "eiffel");
        assertEquals("Champ de Mars, 5 Avenue Anatole France, 75007 Paris, France", text(activity, R.id.edit_location));
        assertEquals(View.GONE, activity.findViewById(R.id.searchLayout).getVisibility());
        // The date picker takes a zero-based month, so month 4 is May and the field shows
        // "17/5/2030".
        chooseDate(activity, 2030, 4, 17);
        assertEquals("17/5/2030", text(activity, R.id.edit_date));
        chooseTime(activity, 14, 45);
        assertEquals("14:45", text(activity, R.id.edit_time));
        // One hour and thirty minutes travel as 90 × 60000 = 5400000 ms in the duration extra
        // checked below.
        pickNumber(activity, R.id.edit_duration_hours, 1);
        pickNumber(activity, R.id.edit_duration_minutes, 30);

        // The button handler is called directly with a null view; with every input set, it opens a
        // confirmation dialog instead of showing a toast.
        activity.setClick(null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(confirm).getMessage().toString();
        // The hours value is shown zero-padded, so 1 appears as "01".
        assertTrue(message, message.contains("Champ de Mars") && message.contains("17/5/2030")
                && message.contains("14:45") && message.contains("Duration: Hours - 01 | Minutes - 30"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertTrue(activity.isFinishing());

        // The start alarm is the one whose intent has action extra 1; the end alarm, found later,
        // has action extra 2.
        ScheduledAlarm start = alarm(i -> i.getIntExtra("action", 0) == 1);
        Calendar when = Calendar.getInstance();
        when.set(2030, 4, 17, 14, 45);
        // Calendar.set keeps the current seconds and milliseconds, so both times are compared in
        // whole minutes.
        assertEquals(when.getTimeInMillis() / 60000, start.triggerAtTime / 60000);
        Intent extras = shadowOf(start.operation).getSavedIntent();
        assertEquals(AlarmReciever.class.getName(), extras.getComponent().getClassName());
        // Coordinates travel as strings, for example "48.85837", rather than as doubles.
        assertEquals("48.85837", extras.getStringExtra("lat"));
        assertEquals("2.294481", extras.getStringExtra("lng"));
        assertEquals(5400000L, extras.getLongExtra("duration", 0));

        fire(start);
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // waitFor polls until both the notification and the mock flag are up after the start
        // broadcast.
        AppTestSupport.waitFor(() -> shadowOf(nm).getAllNotifications().size() > 0 && MyApp.simpleStorage.isMockLocationOn());
        assertTrue(MyApp.simpleStorage.isOnScheduleMode());
        ScheduledAlarm update = alarm(i -> "izakos.com.fakegpslocation.updateMock".equals(i.getAction()));
        // The update alarm repeats every 2500 ms, and firing it once is enough to push the place
        // to the providers.
        assertEquals(2500, update.interval);
        fire(update);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // One update writes the scheduled place to both the gps and the network test providers.
        assertEquals(48.85837, lm.getLastKnownLocation("gps").getLatitude(), 1e-6);
        assertEquals(2.294481, lm.getLastKnownLocation("network").getLongitude(), 1e-6);

        ScheduledAlarm end = alarm(i -> i.getIntExtra("action", 0) == 2);
        // The end alarm is set relative to when the start fired (now plus 5400000 ms), so a
        // 5-second tolerance is allowed.
        assertEquals(System.currentTimeMillis() + 5400000L, end.triggerAtTime, 5000);
        fire(end);
        assertEnded(lm, nm);
    }

    /**
     * Shared end-state check: no update alarm may remain, the stop alarm must exist and is fired,
     * and afterwards both providers report nothing, both flags are off and no notification is
     * left.
     */
    private static void assertEnded(LocationManager lm, NotificationManager nm) throws Exception {
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms()
                .stream().noneMatch(a -> a.operation != null && "izakos.com.fakegpslocation.updateMock".equals(shadowOf(a.operation).getSavedIntent().getAction())));
        // A prefix match accepts any action that begins with the stopMock action name.
        fire(alarm(i -> i.getAction() != null && i.getAction().startsWith("izakos.com.fakegpslocation.stopMock")));
        assertNull(lm.getLastKnownLocation("gps"));
        assertNull(lm.getLastKnownLocation("network"));
        assertFalse(MyApp.simpleStorage.isOnScheduleMode());
        assertFalse(MyApp.simpleStorage.isMockLocationOn());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    /**
     * Each missing input is tried on a fresh activity, and only the first gap is reported, in the
     * order location, date, time. Duration may be left empty.
     */
    @Test
    public void setClickReportsTheFirstMissingInputAndWithNoDurationTheNotificationsActionEndsIt() throws Exception {
        AppTestSupport.freshApp();
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        chooseDate(activity, 2030, 0, 2);
        chooseTime(activity, 8, 5);
        activity.setClick(null);
        assertEquals("Please choose a location", ShadowToast.getTextOfLatestToast());
        activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        choosePlace(activity, "colosseum");
        chooseTime(activity, 8, 5);
        activity.setClick(null);
        assertEquals("Please choose a date", ShadowToast.getTextOfLatestToast());
        activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        choosePlace(activity, "colosseum");
        chooseDate(activity, 2030, 0, 2);
        activity.setClick(null);
        assertEquals("Please choose a time", ShadowToast.getTextOfLatestToast());

        chooseTime(activity, 8, 5);
        activity.setClick(null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // With no duration chosen, the confirmation omits the Duration line.
        assertFalse(shadowOf(confirm).getMessage().toString().contains("Duration"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        ScheduledAlarm start = alarm(i -> i.getIntExtra("action", 0) == 1);
        // The -1 default would show if the extra were absent, so a 0 here means the extra was sent
        // with zero.
        assertEquals(0L, shadowOf(start.operation).getSavedIntent().getLongExtra("duration", -1));
        assertEquals("41.89021", shadowOf(start.operation).getSavedIntent().getStringExtra("lat"));

        fire(start);
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        AppTestSupport.waitFor(() -> shadowOf(nm).getAllNotifications().size() > 0 && MyApp.simpleStorage.isMockLocationOn());
        fire(alarm(i -> "izakos.com.fakegpslocation.updateMock".equals(i.getAction())));
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        assertEquals(41.89021, lm.getLastKnownLocation("gps").getLatitude(), 1e-6);
        // With zero duration no end alarm is set, so the notification's first action is how this
        // schedule ends.
        shadowOf(nm).getAllNotifications().get(0).actions[0].actionIntent.send();
        AppTestSupport.idle();
        assertEnded(lm, nm);
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent's saved intent matches the predicate,
     * skipping alarms with no operation. It throws AssertionError when none match, which callers
     * use with assertThrows to prove an alarm is absent.
     */
    public static ScheduledAlarm alarm(Predicate<Intent> which) {
        AlarmManager am = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (a.operation != null && which.test(shadowOf(a.operation).getSavedIntent())) {
                return a;
            }
        }
        throw new AssertionError("no such alarm");
    }

    /**
     * Sends the alarm's PendingIntent as the alarm manager would, then idles so the receiver runs;
     * the alarm stays in the shadow's list.
     */
    public static void fire(ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        AppTestSupport.idle();
    }

    private static String text(AlarmActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the search layout, types the words, waits until the result list has at least one row,
     * then clicks the first row.
     */
    static void choosePlace(AlarmActivity activity, String words) {
        activity.findViewById(R.id.edit_location).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchLayout).getVisibility());
        ((EditText) activity.findViewById(R.id.etSearch)).setText(words);
        ListView list = activity.findViewById(R.id.searchResultList);
        AppTestSupport.waitFor(() -> list.getCount() > 0);
        // The row view comes from the adapter's position 0, so the click reports the same item the
        // user would see first.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppTestSupport.idle();
    }

    static void chooseDate(AlarmActivity activity, int year, int month, int day) {
        activity.findViewById(R.id.edit_date).performClick();
        AppTestSupport.idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
    }

    static void chooseTime(AlarmActivity activity, int hour, int minute) {
        activity.findViewById(R.id.edit_time).performClick();
        AppTestSupport.idle();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
    }

    /**
     * Opens the number dialog for the given field, sets numberPicker1 and confirms with button1;
     * no idle follows, so the dialog's effect has to be synchronous.
     */
    static void pickNumber(AlarmActivity activity, int field, int value) {
        activity.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker1)).setValue(value);
        dialog.findViewById(R.id.button1).performClick();
    }
}

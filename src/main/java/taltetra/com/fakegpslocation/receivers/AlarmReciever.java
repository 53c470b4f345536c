/*
 * Starts and stops a scheduled mock location. A START_LOCATION broadcast carrying lat, lng and
 * duration looks up country details off the main thread. startOrUpdateAlarm then sets a repeating
 * alarm that sends the coordinates to MockReceiver about every 2.5 seconds, shows an ongoing
 * notification and, for a nonzero duration, schedules END_LOCATION back to this receiver.
 * END_LOCATION runs cancelAlarm, which cancels the repeating alarm through the static alarmMgr and
 * alarmIntent and fires a stop broadcast for MockReceiver.
 */
package taltetra.com.fakegpslocation.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.location.Coordinates;
import taltetra.com.fakegpslocation.main.MainActivity;
import taltetra.com.fakegpslocation.main.MyApp;
import taltetra.com.fakegpslocation.util.Helper;

// Class extends BroadcastReceiver and this is a must. If you don't extend BroadcastReceiver
//it will not be able to receive any communication.
public class AlarmReciever extends BroadcastReceiver {
    private static final String TAG = "AlarmReciever";
    private static String provider = "izakosProvider";
    /**
     * These are the values of the "action" extra; any other value is ignored, including the 0 that
     * getInt returns when the extra is missing.
     */
    public static final int START_LOCATION = 1, END_LOCATION = 2;
    // Create an Pending Intent
    public static PendingIntent alarmIntent;
    // Create An Alarm Manger
    public static AlarmManager alarmMgr;
    private Context context;
    private LocationManager mLocationManager;
    private Intent intent;
    /**
     * The default large-icon resource and description are replaced by the country's flag and
     * description once the lookup finishes.
     */
    private int icon = R.drawable.ic_action_location_2_w;
    private GoogleApiClient mGoogleApiClient;
    private String locationDesc = "Undescribe location";



    // Called when the BroadcastReceiver gets an Intent it's registered to receive
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;

        Bundle extras = intent.getExtras();
        if (extras != null) {
            int action = extras.getInt("action");

            String lat = extras.getString("lat");
            String lng = extras.getString("lng");
            long duration = extras.getLong("duration");
            Log.i("ALERT_TAG", "duration " + duration);
            Log.i("ALERT_TAG", String.format("onReceive: Action:%d Time: %s, Lat:%s Lng:%s Duration: %d", action, new Date(), lat, lng, (int) duration));

            mLocationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
            switch (action) {
                case START_LOCATION:
                    MyApp.simpleStorage.setOnScheduleMode(true);
                    // START_LOCATION needs lat and lng as decimal strings; parseDouble throws on a
                    // missing or malformed value before anything is scheduled.
                    startLocation(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), duration);
                    break;
                case END_LOCATION:
                    cancelAlarm(this.context);
                    break;
            }
        }
    }

    public void startLocation(final LatLng latLng, final long duration) {
        // Keeps the broadcast alive until the alarm is set.
        final PendingResult pendingResult = goAsync();

        new AsyncTask<Void, Void, Helper.Country>() {
            Helper.Country location = null;

            @Override
            protected Helper.Country doInBackground(Void... voids) {
                location = Helper.setCountryDetails(latLng);
                return location;
            }

            @Override
            protected void onPostExecute(Helper.Country country) {
                super.onPostExecute(country);
                icon = country.getFlagRes();
                // Dots are stripped from the description, so "U.S.A." becomes "USA".
                locationDesc = country.getDescription().replace(".", "");
                startOrUpdateAlarm(context, latLng, duration);
                // Finishing only after the alarm is set ends the broadcast that goAsync kept open;
                // without this call the broadcast stays pending until the system times it out.
                pendingResult.finish();
            }
        }.execute();

    }


    private void showNotificationIcon(Bitmap unLockedBm, LatLng latLng) {

        Intent iCancel = new Intent();
        iCancel.setAction("cancel");
        PendingIntent intCancel = PendingIntent.getBroadcast(context, 12345, iCancel, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        CharSequence coordinatesAsString = locationDesc;
        CharSequence coordinates = new Coordinates(latLng).getCoordinatesAsString();


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), this.icon);
        // The content text falls back to the coordinate string only when the description is empty;
        // setOngoing stops the user from swiping the notification away.
        mBuilder.setSmallIcon(R.drawable.ic_action_location_2_w)
                .setLargeIcon(icon)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(coordinatesAsString.toString().isEmpty() ? coordinates : coordinatesAsString)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .addAction(R.drawable.ic_action_cancel, context.getResources().getString(R.string.cancel_fake_location),
                        intCancel)
                .build();


        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // mId allows you to update the notification later on.
        mNotificationManager.notify(MainActivity.NOTIFICATION_EX, mBuilder.build());
    }

    // Function that Sets the alarm
    public void startOrUpdateAlarm(Context context, LatLng p, long duration) {
        // Records mock mode as on in shared storage; MockReceiver's stop branches set it back to
        // false.
        MyApp.simpleStorage.setMockLocationOn(true);
        // Initiate the Alarm Service
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Set an intent that points to the MockReceiver receiver
        Intent mRecIntennt = new Intent(context, MockReceiver.class);
        // Coordinates travel as strings under "lat" and "lon". MockReceiver reads these keys and,
        // finding no "alt" or "accurate", uses 0 for both.
        mRecIntennt.putExtra("lat", String.valueOf(p.latitude));
        mRecIntennt.putExtra("lon", String.valueOf(p.longitude));
        mRecIntennt.setAction("izakos.com.fakegpslocation.updateMock");
        // Request code 0 with FLAG_UPDATE_CURRENT means a repeat call updates the extras of the
        // existing PendingIntent. The alarm set with it replaces the earlier one rather than
        // adding a second, so the new coordinates take over.
        alarmIntent = PendingIntent.getBroadcast(context, 0, mRecIntennt, PendingIntent.FLAG_UPDATE_CURRENT);

        // A trigger time of 0 on the elapsed clock is already past, so the first update fires at
        // once and then roughly every 2500 ms. Inexact repeating lets the system shift or batch
        // deliveries.
        alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 2500, alarmIntent);

        if (MainActivity.instance != null) {
            try {
                MainActivity.instance.restartMyLocation(p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showNotificationIcon(null, p);


        // A duration of 0 means no automatic stop. Otherwise it is in milliseconds on the wall
        // clock: with 600000, END_LOCATION arrives ten minutes later and runs cancelAlarm.
        if (duration != 0) {
            Intent cancelIntent = new Intent(context, AlarmReciever.class);
            cancelIntent.putExtra("action", END_LOCATION);
            Log.i("ALERT_TAG", String.format("send cancel notification: Duration: %d", duration));

            PendingIntent cancelPending = PendingIntent.getBroadcast(context, 1, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + duration, cancelPending);
        }
    }

    // Function that cancels the Alarm
    public void cancelAlarm(Context context) {
        // alarmMgr and alarmIntent are static, so a receiver instance other than the scheduling
        // one can still cancel the alarm. Both are null if startOrUpdateAlarm has not run in this
        // process.
        if (alarmMgr != null) {
            alarmMgr.cancel(alarmIntent);
        }
        AlarmManager stopMocklocation = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent start = new Intent();
        // The action tells MockReceiver who asked. With the activity open, it gets
        // stopMockFromActivity, which leaves the activity running, and the activity is refreshed
        // here. Otherwise it gets stopMock, which also finishes any activity.
        if (MainActivity.instance != null) {
            start.setAction("izakos.com.fakegpslocation.stopMockFromActivity");
            try {
                MainActivity.instance.MyLocation(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            start.setAction("izakos.com.fakegpslocation.stopMock");
        PendingIntent stopAlarmFromAlarmReciever = PendingIntent.getBroadcast(context, 0, start, PendingIntent.FLAG_UPDATE_CURRENT);
        // A wall-clock trigger of 0 is in the past, so the stop broadcast is delivered
        // immediately.
        stopMocklocation.set(AlarmManager.RTC_WAKEUP, 0, stopAlarmFromAlarmReciever);

        MyApp.simpleStorage.setOnScheduleMode(false);
    }


}

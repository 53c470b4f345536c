/*
 * Drives mock GPS and network providers from broadcasts. updateMock, sent by the repeating alarm,
 * builds fresh MockProvider objects for both providers, parses coordinates from string extras and
 * activates them. Three stop actions share one teardown: cancel MyApp's scheduled task, then shut
 * down the providers. When none exist in this process, the teardown instead removes the test
 * providers directly and turns off fused mock mode. It then clears the stored mock flag; the three
 * actions differ only in what they do to MainActivity.
 */
package taltetra.com.fakegpslocation.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import taltetra.com.fakegpslocation.location.MockProvider;
import taltetra.com.fakegpslocation.main.MainActivity;
import taltetra.com.fakegpslocation.main.MyApp;

public class MockReceiver extends BroadcastReceiver {


    /**
     * These are replaced on every updateMock and never reset to null after shutdown. So the manual
     * fallback in the stop branches runs only when no update has arrived since the process
     * started.
     */
    public static MockProvider mGPS, mNetwork;
    public static long mLogTime = System.currentTimeMillis();
    /**
     * Checked before showing the permission dialog so a repeated SecurityException does not open
     * it again; this class only reads the flag.
     */
    public static boolean isDialogShowing;

    @Override
    public void onReceive(Context context, Intent intent) {
        log("action: " + intent.getAction());
        // Stop requested from the notification: after teardown it refreshes the running activity
        // with MyLocation(true) and removes the notification.
        if (intent.getAction().equals("izakos.com.fakegpslocation.stopMockFromNotification")) {

            log("stop mock on receiver mGPS|mNetwork - " + mGPS + "|" + mNetwork);

            // Cancel updates and clear the LocationManager
            if (MyApp.scheduledFuture != null)
                MyApp.scheduledFuture.cancel(false);
            // Only SecurityException triggers the dialog; any other exception is printed and the
            // branch goes on to clear state.
            try {

                if (mGPS != null) mGPS.shutdown();
                if (mNetwork != null) mNetwork.shutdown();
                // This fallback applies when this process holds no provider objects; removing the
                // test providers directly still turns mocking off.
                if (mGPS == null && mNetwork == null) {
                    log("ALL NULL: shutdown manually");

                    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    try {
                        // Each removal has its own try, so a failure for GPS, such as that test
                        // provider not existing, does not skip the network one.
                        locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        locationManager.removeTestProvider(LocationManager.NETWORK_PROVIDER);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    log("shutdown googleApiClient");
                    if (MyApp.googleApiClient != null) {
                        // A disconnected client cannot change mock mode. So a new client is built,
                        // and setMockMode runs in onConnected once it connects; the callback reads
                        // MyApp.googleApiClient, which already holds the new client by then.
                        if (!MyApp.googleApiClient.isConnected()) {
                            MyApp.googleApiClient = new GoogleApiClient.Builder(MyApp.appContext)
                                    .addApi(LocationServices.API)
                                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                                        @Override
                                        public void onConnected(Bundle bundle) {
                                            LocationServices.FusedLocationApi.setMockMode(MyApp.googleApiClient, false);

                                        }

                                        @Override
                                        public void onConnectionSuspended(int i) {

                                        }
                                    })
                                    .build();
                            MyApp.googleApiClient.connect();
                        } else
                            LocationServices.FusedLocationApi.setMockMode(MyApp.googleApiClient, false);
                    }

                    MyApp.simpleStorage.setMockLocationOn(false);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                if (MainActivity.instance != null && !isDialogShowing)
                    MainActivity.instance.showDialogOnClick();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The flag is cleared again outside the try so it ends up off even when shutdown
            // threw.
            MyApp.simpleStorage.setMockLocationOn(false);
            if (MainActivity.instance != null) {
                MainActivity.instance.MyLocation(true);
            }
            MainActivity.removeNotificationIcon();
            try {
                // abortBroadcast only applies to ordered broadcasts; the empty catch keeps a
                // failure there from escaping onReceive.
                abortBroadcast();
            } catch (Exception e) {
            }
        }

        // Stop with the activity not open, as sent by AlarmReciever.cancelAlarm: same teardown,
        // then any activity is finished. This starts a new if chain, but the action strings
        // differ, so at most one branch runs per broadcast.
        if (intent.getAction().equals("izakos.com.fakegpslocation.stopMock")) {

            log("stop mock on receiver mGPS|mNetwork - " + mGPS + "|" + mNetwork);
            // Cancel updates and clear the LocationManager
            if (MyApp.scheduledFuture != null)
                MyApp.scheduledFuture.cancel(false);
            try {

                if (mGPS != null) mGPS.shutdown();
                if (mNetwork != null) mNetwork.shutdown();
                if (mGPS == null && mNetwork == null) {
                    log("ALL NULL: shutdown manually");

                    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    try {
                        locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        locationManager.removeTestProvider(LocationManager.NETWORK_PROVIDER);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    log("shutdown googleApiClient");
                    if (MyApp.googleApiClient != null) {
                        if (!MyApp.googleApiClient.isConnected()) {
                            MyApp.googleApiClient = new GoogleApiClient.Builder(MyApp.appContext)
                                    .addApi(LocationServices.API)
                                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                                        @Override
                                        public void onConnected(Bundle bundle) {
                                            LocationServices.FusedLocationApi.setMockMode(MyApp.googleApiClient, false);

                                        }

                                        @Override
                                        public void onConnectionSuspended(int i) {

                                        }
                                    })
                                    .build();
                            MyApp.googleApiClient.connect();
                        } else
                            LocationServices.FusedLocationApi.setMockMode(MyApp.googleApiClient, false);
                    }
                    MyApp.simpleStorage.setMockLocationOn(false);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                if (MainActivity.instance != null && !isDialogShowing)

                    MainActivity.instance.showDialogOnClick();
            }
            // The flag is cleared after the try even if a SecurityException cut it short; other
            // exceptions are not caught in this branch and leave onReceive.
            MyApp.simpleStorage.setMockLocationOn(false);
            if (MainActivity.instance != null)
                MainActivity.instance.finish();
            MainActivity.removeNotificationIcon();
            try {
                abortBroadcast();
            } catch (Exception e) {
            }
        } else if (intent.getAction().equals("izakos.com.fakegpslocation.stopMockFromActivity")) {
            // Stop requested while the activity is open; the activity is neither refreshed nor
            // finished here, because cancelAlarm already called MyLocation(true) on it.
            log("stop mock on receiver mGPS|mNetwork - " + mGPS + "|" + mNetwork);
            log("scheduledFuture - " + MyApp.scheduledFuture);
            // Cancel updates and clear the LocationManager
            if (MyApp.scheduledFuture != null)
                MyApp.scheduledFuture.cancel(false);
            try {
                if (mGPS != null) mGPS.shutdown();
                if (mNetwork != null) mNetwork.shutdown();
                if (mGPS == null && mNetwork == null) {
                    log("ALL NULL: shutdown manually");

                    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    try {
                        locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        locationManager.removeTestProvider(LocationManager.NETWORK_PROVIDER);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    log("shutdown googleApiClient");
                    if (MyApp.googleApiClient != null) {
                        if (!MyApp.googleApiClient.isConnected()) {
                            MyApp.googleApiClient = new GoogleApiClient.Builder(MyApp.appContext)
                                    .addApi(LocationServices.API)
                                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                                        @Override
                                        public void onConnected(Bundle bundle) {
                                            LocationServices.FusedLocationApi.setMockMode(MyApp.googleApiClient, false);

                                        }

                                        @Override
                                        public void onConnectionSuspended(int i) {

                                        }
                                    })
                                    .build();
                            MyApp.googleApiClient.connect();
                        } else
                            LocationServices.FusedLocationApi.setMockMode(MyApp.googleApiClient, false);
                        // In this branch the flag is written inside the client check, so it only
                        // runs when a client exists; the unconditional write after the try clears
                        // it regardless.
                        MyApp.simpleStorage.setMockLocationOn(false);
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            log("finish and closing notification");
            MyApp.simpleStorage.setMockLocationOn(false);

            try {
                abortBroadcast();
            } catch (Exception e) {
            }

        } else if (intent.getAction().equals("izakos.com.fakegpslocation.updateMock")) {

            // Runs on every alarm tick, roughly every 2.5 seconds while mocking is active.
            log("activate mock on receiver");
            try {
                // New providers are created before the extras check, so even an intent without
                // extras replaces the static ones.
                mGPS = new MockProvider(LocationManager.GPS_PROVIDER, context);
                mNetwork = new MockProvider(LocationManager.NETWORK_PROVIDER, context);

                if (intent.getExtras() == null) {
                    log("no extras in intent");
                    return;
                }

                // mockFrom only labels the log line and does not change behaviour.
                log("### came from --> " + (intent.getStringExtra("mockFrom") != null ? intent.getStringExtra("mockFrom") : "N\\B" ));

                // Missing extras default to "0". A broadcast carrying only lat "48.85" and lon
                // "2.35", as AlarmReciever sends, activates at altitude 0 with accuracy 0. A
                // malformed string throws NumberFormatException, which this branch does not catch.
                double lat = Double.parseDouble(intent.getStringExtra("lat") != null ? intent.getStringExtra("lat") : "0");
                double lon = Double.parseDouble(intent.getStringExtra("lon") != null ? intent.getStringExtra("lon") : "0");
                double alt = Double.parseDouble(intent.getStringExtra("alt") != null ? intent.getStringExtra("alt") : "0");
                float accurate = Float.parseFloat(intent.getStringExtra("accurate") != null ? intent.getStringExtra("accurate") : "0");

                log(String.format("Latitude=%f, Longitude=%f Altitude=%f Accuracy=%f", lat, lon, alt, accurate));
                // Both providers get identical values, so GPS and network consumers see the same
                // point.
                mGPS.activate(lat, lon, alt, accurate);
                mNetwork.activate(lat, lon, alt, accurate);
            } catch (SecurityException e) {
                e.printStackTrace();
                if (MainActivity.instance != null && !isDialogShowing)
                    MainActivity.instance.showDialogOnClick();
            }
        }
    }

    /**
     * Rebuilds the PendingIntent that startOrUpdateAlarm uses, with the same target, the action
     * updateMock and request code 0, so it matches the repeating update alarm. Extras are ignored
     * when matching, and FLAG_CANCEL_CURRENT also cancels the old PendingIntent.
     */
    public void cancelUpdateAlarm(Context context) {
        log("@cancelUpdateAlarm - > start");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, MockReceiver.class);
        alarmIntent.setAction("izakos.com.fakegpslocation.updateMock");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        log("@cancelUpdateAlarm - > end");
    }

    // Logging is disabled
    public void log(String msg) {
    }
}

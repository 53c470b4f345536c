/*
 * Simulates movement by posting a fake fix to the fused location API once a second on the main
 * looper, shifting the position by a fixed step after each post. start discards any pending tick
 * and begins again from new coordinates, and stop cancels the next tick. The client must already
 * be in mock mode for the fused API to accept the fixes.
 */
package taltetra.com.fakegpslocation.main;

import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class MockLocationMovingHandler extends Handler {

    /**
     * Each tick moves the point 0.00005 degrees south and 0.00002 degrees east; starting at
     * latitude 10.0, three ticks give 9.99985.
     */
    private static final double STEP_LATITUDE = -0.00005d;
    private static final double STEP_LONGITUDE = 0.00002d;

    private static final int SET_MOCK_LOCATION = 1;

    private static final long FREQUENCY_MS = 1000l;

    private GoogleApiClient mGoogleApiClient;

    private double mLatitude;
    private double mLongitude;

    public MockLocationMovingHandler(GoogleApiClient googleApiClient) {
        super(Looper.getMainLooper());
        mGoogleApiClient = googleApiClient;
    }

    public void start(double latitude, double longitude) {
        // Clearing the pending message keeps exactly one tick loop running when start is called
        // again.
        if (hasMessages(SET_MOCK_LOCATION)) {
            removeMessages(SET_MOCK_LOCATION);
        }

        mLatitude = latitude;
        mLongitude = longitude;

        sendEmptyMessage(SET_MOCK_LOCATION);
    }

    public void stop() {
        if (hasMessages(SET_MOCK_LOCATION)) {
            removeMessages(SET_MOCK_LOCATION);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SET_MOCK_LOCATION:
                // Every fix is labelled with the network provider and a fixed 3 m accuracy.
                Location location = new Location(LocationManager.NETWORK_PROVIDER);
                location.setLatitude(mLatitude);
                location.setLongitude(mLongitude);
                location.setTime(System.currentTimeMillis());
                location.setAccuracy(3.0f);
                location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());

                LocationServices.FusedLocationApi.setMockLocation(mGoogleApiClient, location);

                mLatitude += STEP_LATITUDE;
                mLongitude += STEP_LONGITUDE;
                // Rescheduling itself keeps the loop going until stop or start removes the queued
                // message.
                sendEmptyMessageDelayed(SET_MOCK_LOCATION, FREQUENCY_MS);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}

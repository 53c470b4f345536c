/*
 * Lets the user pick a point on a map and feeds it as a fake position to the GPS and network test
 * providers and the fused provider, through MockProvider. setFakeLocation and cancelFakeLocation
 * are button click handlers that start and stop one repeating task on a single-thread scheduler.
 * The task reads mLatLng, which map taps update, so moving the marker changes the position fed on
 * the next run. When the system refuses test providers with a SecurityException, a dialog offers
 * developer settings, and MockReceiver.isDialogShowing marks it as open. Destroying the activity
 * stops the task, shuts down the scheduler and removes both providers.
 */
package taltetra.com.fakegpslocation.gmode;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.main.MyApp;
import taltetra.com.fakegpslocation.receivers.MockReceiver;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {
    public GoogleMap mMap;
    /**
     * Written by map taps on the main thread and read by the scheduler thread on each run. It is
     * null until onMapReady sets it to (0, 0).
     */
    private LatLng mLatLng;

    /**
     * The field is volatile because click handlers write it and onDestroy reads it. Only one task
     * is kept, and any earlier one is cancelled before a new one is scheduled.
     */
    private volatile ScheduledFuture<?> mockTask;
    /**
     * A single worker thread runs the mock task, and fixed-rate runs of one task do not overlap.
     */
    private final ScheduledExecutorService pool = Executors.newScheduledThreadPool(1);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        this.setTitle("Game Mode");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady fires later, and until then mMap is null, so the tap and cancel handlers skip
        // their map work.
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        mMap.setOnMapClickListener(this);
        mMap.setOnMapLongClickListener(this);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        // The set button is made visible only once the map exists.
        findViewById(R.id.setFakeLocation).setVisibility(View.VISIBLE);
        // The default marker is the selected point until the user taps the map.
        mLatLng = new LatLng(0, 0);
        mMap.addMarker(new MarkerOptions().position(mLatLng));
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Only the latest tap is kept. Clearing the map first removes the old marker, so one
        // marker remains.
        mLatLng = latLng;
        if (mMap != null) {
            mMap.clear();
            mMap.addMarker(new MarkerOptions().position(latLng).draggable(true));
        }
    }

    /**
     * Long presses are registered but do nothing.
     */
    @Override
    public void onMapLongClick(LatLng latLng) {
    }

    public void cancelFakeLocation(View v) {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only a SecurityException from this call ends the handler, after showing the settings
            // dialog. Any other exception is printed and ignored.
            locationManager.removeTestProvider("");
        } catch (SecurityException ex) {
            showDialogOnClick();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.setFakeLocation).setVisibility(View.VISIBLE);
        if (mMap != null) {
            mMap.clear();
        }
        if (mockTask != null) {
            // cancel(false) lets a run already in progress finish, so one more push may land
            // before the providers are removed below.
            mockTask.cancel(false);
        }
        try {
            // Each MockProvider constructor adds and enables its test provider, and shutdown then
            // removes it and turns fused mock mode off.
            new MockProvider(LocationManager.GPS_PROVIDER).shutdown();
            new MockProvider(LocationManager.NETWORK_PROVIDER).shutdown();
        } catch (SecurityException ex) {
            showDialogOnClick();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(this, "Fake location canceled", Toast.LENGTH_SHORT).show();
    }

    public void setFakeLocation(View v) {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            locationManager.removeTestProvider("");
        } catch (SecurityException ex) {
            showDialogOnClick();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The button stays hidden while mocking, and cancelFakeLocation shows it again.
        findViewById(R.id.setFakeLocation).setVisibility(View.GONE);
        if (mockTask != null) {
            mockTask.cancel(false);
        }
        // Re-creates both test providers and pushes the selected position every 2.5 seconds
        mockTask = pool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each run rebuilds the provider: a first instance is shut down with its
                    // errors ignored, then a fresh instance sets the position.
                    MockProvider provider = new MockProvider(LocationManager.GPS_PROVIDER);
                    try {
                        provider.shutdown();
                    } catch (Exception e) {
                    }
                    // Altitude is 1.0 m and accuracy 1.0 m. mLatLng is read at run time, so a tap
                    // between runs moves the next fix.
                    new MockProvider(LocationManager.GPS_PROVIDER).activate(mLatLng.latitude, mLatLng.longitude, 1.0, 1.0f);
                    MockProvider networkProvider = new MockProvider(LocationManager.NETWORK_PROVIDER);
                    try {
                        networkProvider.shutdown();
                    } catch (Exception e) {
                    }
                    new MockProvider(LocationManager.NETWORK_PROVIDER).activate(mLatLng.latitude, mLatLng.longitude, 1.0, 1.0f);
                } catch (SecurityException ex) {
                    showDialogOnClick();
                    // Thrown on, it ends the repeating task, so the dialog is shown once.
                    throw ex;
                } catch (Exception e) {
                    // Other exceptions are printed, and the schedule keeps running.
                    e.printStackTrace();
                }

            }
        }, 0, 2500, TimeUnit.MILLISECONDS);
        Toast.makeText(this, "Fake location on", Toast.LENGTH_SHORT).show();
    }

    public void showDialogOnClick() {
        // The flag is set even when the activity is finishing and no dialog appears. Only the
        // dialog buttons clear it.
        MockReceiver.isDialogShowing = true;
        if (isFinishing()) {
            return;
        }
        // The dialog is posted to the main looper because this method is also called from the
        // scheduler thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                new MaterialDialog.Builder(MapActivity.this)
                        .title(MyApp.appContext.getResources().getString(R.string.mock_location))
                        .positiveText(getString(R.string.go_to_settings))
                        .negativeText(android.R.string.cancel)
                        .cancelable(false)
                        .customView(R.layout.explanation_layout, true)
                        .callback(new MaterialDialog.ButtonCallback() {
                                      @Override
                                      public void onPositive(MaterialDialog dialog) {
                                          // Any failure to open developer settings is ignored, and
                                          // the flag is still cleared.
                                          try {
                                              startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                                          } catch (Exception e) {

                                          }
                                          MockReceiver.isDialogShowing = false;
                                      }

                                      @Override
                                      public void onNegative(MaterialDialog dialog) {
                                          super.onNegative(dialog);
                                          System.out.println("---->a");
                                          MockReceiver.isDialogShowing = false;
                                      }
                                  }
                        )
                        .show();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Hides the first item of the shared main menu on this screen. onOptionsItemSelected
        // consumes every selection without acting on it.
        MenuItem item = menu.getItem(0);
        item.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mockTask != null) {
            mockTask.cancel(false);
        }
        // shutdown stops any further periodic runs, and the providers are then removed on the main
        // thread.
        pool.shutdown();
        try {
            new MockProvider(LocationManager.GPS_PROVIDER).shutdown();
            new MockProvider(LocationManager.NETWORK_PROVIDER).shutdown();
        } catch (SecurityException ex) {
            showDialogOnClick();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

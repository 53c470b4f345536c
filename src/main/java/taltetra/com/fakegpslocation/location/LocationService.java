package taltetra.com.fakegpslocation.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import taltetra.com.fakegpslocation.main.MyApp;

/**
 * @class LocationService - background service that monitors the user location
 * and broadcasts location updates
 */
public class LocationService extends Service {
	
	/**Location update intervals in milliseconds*/
	public static final long LOCATION_UPDATE_INTERVAL = 300000;
	/**
	 * Updates are requested every 300000 ms (5 min). They may arrive as often as every 100000 ms
	 * (1 min 40 s) when other clients ask for faster updates.
	 */
	public static final long LOCATION_MAX_UPDATE_INTERVAL = 100000;
	
	private static final String TAG = "GoogleApiLocationLog";
	
	private MyLocationListener  myLocationListener;
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	
	private boolean isLocationServiceActive;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.d(TAG,"on location service created");
		// onCreate and onStartCommand both call this. The null check below makes the second call a
		// no-op while a client exists.
		buildGoogleApiClient();
		
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
		Log.d(TAG,"on location service start command");
		
		buildGoogleApiClient();
		// If the system kills the service, it restarts it and calls onStartCommand again.
		return START_STICKY;

	}
	/**
	 * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
	 * LocationServices API.
	 */
	protected synchronized void buildGoogleApiClient() {
		// A new client is built only when the listener or the client is null, e.g. after a failed
		// connection or after stopLocationUpdates cleared both. The method is synchronized because
		// the retry thread also calls it.
		if(myLocationListener != null && mGoogleApiClient != null)
		{
			Log.d(TAG,"connection is allray connencted " +
					" my location listener = " + (myLocationListener == null) +
					" apiClinte = " + (mGoogleApiClient == null));
			
		}
		else
		{
			Log.d(TAG,"build google play service connection");
			
			myLocationListener = new MyLocationListener();
			mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(myLocationListener)
			           .addOnConnectionFailedListener(myLocationListener)
			           .addApi(LocationServices.API)
			           .build();
			
			// The request must exist before connect, because onConnected passes mLocationRequest
			// to requestLocationUpdates.
			createLocationRequest();
			mGoogleApiClient.connect();
				
		}
		
	}
	/**
	 * Sets up the location request.
	 */
	protected void createLocationRequest() {
		Log.d(TAG,"create location request");
		
		mLocationRequest = new LocationRequest();
		//Sets the desired interval for active location updates.
		 mLocationRequest.setInterval(LOCATION_UPDATE_INTERVAL);

		 // Sets the fastest rate for active location updates.
		 mLocationRequest.setFastestInterval(LOCATION_MAX_UPDATE_INTERVAL);

		 mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
	}
	
	public void  startLocationUpdates() {
		// Needs a connected client; otherwise it returns without requesting updates.
		if(mGoogleApiClient == null || !mGoogleApiClient.isConnected())
		{
			Log.d(TAG,"start updates fialed ~ google client is null ? " + (mGoogleApiClient == null));
			return;
		}
		Log.d(TAG,"start location updates");
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this.myLocationListener);
	}

	/**
	 * Each failed connection starts another thread that polls every 30 s. The loop ends once
	 * onConnected sets isLocationServiceActive.
	 */
	private void addLocationListener(){
		// Retries connecting every 30 seconds until the service becomes active
		final String threadname = "LocationThread";
    new Thread(new Runnable() {
		@Override
		public void run() {
			try {
					// The looper is quit before Looper.loop(), so after the break the loop returns
					// at once and the thread ends.
					Looper.prepare();
					for(;;) {
						Log.e(TAG,"trying to start location services");
						
						if(isLocationServiceActive) {
							Log.e(TAG,"location found !");
							break;
						}else
							Log.e(TAG,"location not found !");
						buildGoogleApiClient();
		                Thread.sleep(30000);
					}
	                Looper.myLooper().quit();
	                Looper.loop();
	           	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
			Log.e(TAG,"add listenr thread finished");
		}
    },threadname).start();
	}
	class MyLocationListener implements GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener,
	LocationListener{

	@Override
	public void onLocationChanged(Location location) {
		Log.e(TAG,"on Location changed");
		updateLocation(location);
		
	}

	@Override
	public void onConnectionSuspended(int connectionCode) {
		Log.e(TAG,"on connection suspended! " + connectionCode);

		
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.e(TAG,"on connection success! ");
		// means we have a google play service available
		if (mGoogleApiClient == null)
		{
			try {
				stopSelf();
			} catch (Exception e) {
			}
			return;
		}
		isLocationServiceActive = true;
		// getLastLocation may return null; updateLocation ignores null.
		Location loc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		updateLocation(loc);
		startLocationUpdates();
		
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
		Log.e(TAG,"on connection failed! " + result.getErrorCode());

		isLocationServiceActive = false;
		mGoogleApiClient = null;
		addLocationListener();
	}
}
	 @Override
	    public IBinder onBind(Intent intent) {
		 return null;
	 }
	 
	 
public void updateLocation(Location location)
{
	Log.e(TAG, "update locatein!");	
	if(location == null)	{
		Log.e(TAG, "location is null ~!");
		return;
	}
	Log.e(TAG, "location : " + location.getLatitude() + ", " + location.getLongitude());

	double lat = location.getLatitude();
	double lon= location.getLongitude();

	// While mock location is on, a real fix does not overwrite the stored position. The broadcast
	// below is sent either way.
	if(MyApp.simpleStorage.isMockLocationOn() == false) {
		MyApp.generalSettings.setLat(lat+"");
		MyApp.generalSettings.setLon(lon+"");
	}
	updateUserLocation();
}
private synchronized void updateUserLocation() {
	Log.e(TAG, "update location on server");
	Intent intent = new Intent();
	// The broadcast carries no extras, so receivers must read the stored settings.
	intent.setAction("com.my_app_name.intent.action.LOCATION");
	MyApp.appContext.sendBroadcast(intent);
}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG,"location service stoped");
		try {
			stopLocationUpdates();
		} catch (Exception e) {
		}

	}
/**
 * Removes the updates and disconnects; errors are ignored. The fields are then cleared so a later
 * buildGoogleApiClient creates a fresh client.
 */
protected void stopLocationUpdates() {
	 try
 {
				LocationServices.FusedLocationApi.removeLocationUpdates(
		                mGoogleApiClient, myLocationListener);
				mGoogleApiClient.disconnect();
 }catch(Exception e)
 {
 	
 }
	 myLocationListener = null;
	 mGoogleApiClient  = null;
	 isLocationServiceActive = false;
    }



	
}

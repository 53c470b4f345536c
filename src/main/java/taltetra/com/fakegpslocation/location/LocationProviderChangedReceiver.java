/*
 * Logs broadcasts about location-provider changes. Its LocationListener methods are empty, so
 * location callbacks have no effect. onReceive handles only the PROVIDERS_CHANGED action and logs
 * each extra's key with its value.
 */
package taltetra.com.fakegpslocation.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

public class LocationProviderChangedReceiver extends BroadcastReceiver implements LocationListener {
	private static final String TAG = "LocationProviderChangedReceiver";
	  public LocationProviderChangedReceiver()
	{
		super();
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.i(TAG, "intent.getAction() " + intent.getAction());

		// matches treats the string as a regular expression, so each dot matches any character. An
		// intent with a null action throws here.
		if(intent.getAction().matches("android.location.PROVIDERS_CHANGED"))
		{
			Log.i(TAG, "Location Providers changed");
			
			Bundle extras = intent.getExtras();
			
		 if(extras == null) {
	            Log.d(TAG, "No extras data");
	            return;
	        }
		 for (String key : extras.keySet()) {
	            Log.d(TAG,"Bundle received of size " + key + ", " +
	                    extras.get(key).toString()
	            );
	    }
			
		}
	}

}

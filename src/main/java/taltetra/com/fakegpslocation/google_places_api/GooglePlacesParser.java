/*
 * Looks up one place by its ID through the Places Geo Data API and passes the outcome to a
 * listener. The constructor only creates the pending request, and parse() attaches this object as
 * its callback. onResult then reports either the first returned place, wrapped as a
 * PicPlaceResult, or failure with a null result.
 */
package taltetra.com.fakegpslocation.google_places_api;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;

public class GooglePlacesParser implements ResultCallback<PlaceBuffer>{

	public interface OnPlaceParsedListener {
		public void onParse(boolean success, PicPlaceResult result);
	}
	private PendingResult<PlaceBuffer> placepPendingResult;
	private OnPlaceParsedListener listener;
	
	
	public GooglePlacesParser(String placeId,GoogleApiClient googleApiClient,
			OnPlaceParsedListener listener) {
		this.listener = listener;
		 placepPendingResult = Places.GeoDataApi.getPlaceById(
				googleApiClient, placeId);
	}

	public void parse(){
		// The request already exists from the constructor, but the listener hears nothing until
		// this registers the callback.
		placepPendingResult.setResultCallback(this);
	}

	@Override
	public void onResult(PlaceBuffer places) {
		// A failed status is reported at once, and the buffer is released before returning.
		if (!places.getStatus().isSuccess()) {
			listener.onParse(false, null);
			places.release();
			return;
		}
		try {
			// Only the first entry of the buffer is used.
			Place p = places.get(0);
			if(p != null)
				listener.onParse(true, new PicPlaceResult(p));
			else
				listener.onParse(false, null);
				
		} catch (Exception ex) {
			// Catch exceptions (casting, array out of bounds, invalid place id) and report failure
			listener.onParse(false, null);
			places.release();
		}
		places.release();
	}
	
}

package taltetra.com.fakegpslocation.google_places_api;

import android.util.Log;
import android.widget.Filter;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import taltetra.com.fakegpslocation.main.MyApp;

/**
 * Turns typed text into place summaries through the Places autocomplete API. Android runs
 * performFiltering on a worker thread, which is why getAutocomplete may block on await.
 */
public class GooglePlacesSearchFilter extends Filter {
	private static final String TAG = "GoogleMapSearchFilter";

	private ArrayList<PlaceSummery> mResultList;
	private AutocompleteListener listener;

	public interface AutocompleteListener {
		public void onAutocompletePlacesArrived(boolean arrived, int size,
				ArrayList<PlaceSummery> placeSummery);
	}

	public GooglePlacesSearchFilter(AutocompleteListener listener) {
		this.listener = listener;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();

		if (constraint != null && constraint.length() != 0) {
			mResultList = getAutocomplete(constraint);

			// When the lookup fails or the client is disconnected, values stays null and count
			// stays 0. The listener then gets arrived=false with a null list.
			if (mResultList != null) {
				// The API successfully returned results.
				filterResults.values = mResultList;
				filterResults.count = mResultList.size();
			}
		} else {
			// Empty query, render an empty list
			mResultList = new ArrayList<PlaceSummery>();
			// An empty or null query gives an empty list rather than null, so listeners see a
			// non-null list with size 0.
			filterResults.values = mResultList;
			filterResults.count = mResultList.size();
		}
		return filterResults;
	}

	/**
	 * Submits an autocomplete query to the Places Geo Data Autocomplete API.
	 * Results are returned as predictions, which include a human-readable
	 * description of the place and a place ID. The result is a list of places
	 * which match the request
	 * 
	 * @return model containing results
	 */
	private ArrayList<PlaceSummery> getAutocomplete(CharSequence constraint) {
		// If the client is not connected, no request is made and null is returned.
		if (MyApp.googleApiClient.isConnected()) {
			Log.i(TAG, "Starting autocomplete query for: " + constraint);

			// Submit the query to the autocomplete API and retrieve a
			// PendingResult that will contain the results when the query
			// completes.

			ArrayList<PlaceSummery> model = new ArrayList<PlaceSummery>();
			// Create a filter for the the API call
			AutocompleteFilter filter = new AutocompleteFilter.Builder()
					.setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS)
					.setTypeFilter(AutocompleteFilter.TYPE_FILTER_REGIONS)
					.setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES)
					.setTypeFilter(AutocompleteFilter.TYPE_FILTER_ESTABLISHMENT)
					.setTypeFilter(AutocompleteFilter.TYPE_FILTER_REGIONS)

					.setTypeFilter(AutocompleteFilter.TYPE_FILTER_GEOCODE).build();
			// Predictions are biased toward the BOUNDS_GREATER_SYDNEY rectangle defined in the
			// adapter.
			PendingResult<AutocompletePredictionBuffer> results =

			Places.GeoDataApi.getAutocompletePredictions(
					MyApp.googleApiClient, constraint.toString(),
					PlacesAutocompleteAdapter.BOUNDS_GREATER_SYDNEY, filter);
			// This method should have been called off the main UI thread.
			// Block

			// and wait for at most 60s for a result from the API.
			AutocompletePredictionBuffer autocompletePredictions = results
					.await(60, TimeUnit.SECONDS);

			// Confirm that the query completed successfully, otherwise return
			// null
			final Status status = autocompletePredictions.getStatus();
			// The buffer is released on this path too, before returning null.
			if (!status.isSuccess()) {
				Log.e(TAG, "Error getting autocomplete prediction API call: "
						+ status.toString());
				autocompletePredictions.release();
				return null;
			}

			Log.i(TAG,
					"Query completed. Received "
							+ autocompletePredictions.getCount()
							+ " predictions.");

			// Copy the results into model
			Iterator<AutocompletePrediction> iterator = autocompletePredictions
					.iterator();
			// Capacity is preset to the prediction count. Each prediction is copied into a
			// PlaceSummery because the buffer is released below.
			model = new ArrayList<PlaceSummery>(
					autocompletePredictions.getCount());
			while (iterator.hasNext()) {
				AutocompletePrediction prediction = iterator.next();
				model.add(new PlaceSummery(
						prediction.getPlaceId(),
						prediction.getSecondaryText(null),
						prediction.getPrimaryText(null)
						));

			}

			// Release the buffer now that all data has been copied.
			autocompletePredictions.release();

			return model;
		} else
			Log.e(TAG,
					"Google API client is not connected for autocomplete query.");

		return null;
	}

	@Override
	protected void publishResults(CharSequence constraint,
			FilterResults results) {
		// This runs on the UI thread. hits > 0 decides arrived, so an empty query reports
		// arrived=false.
		mResultList = (ArrayList) results.values;
		int hits = results.count;
		if (listener != null)
			listener.onAutocompletePlacesArrived(hits > 0, hits, mResultList);
	}

}

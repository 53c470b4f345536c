/*
 * Shows place suggestions in a list and supplies the GooglePlacesSearchFilter that produces them.
 * The filter does not fill this adapter itself; it reports its results to the AutocompleteListener
 * given to the constructor, and updateDataSet replaces the rows with a new list. Drawing a row
 * also starts that place's detail lookup.
 */
package taltetra.com.fakegpslocation.google_places_api;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.quinny898.library.persistentsearch.SearchResult;

import java.util.ArrayList;

import taltetra.com.fakegpslocation.R;

public class PlacesAutocompleteAdapter extends ArrayAdapter<PlaceSummery>
		implements Filterable {
	private  GooglePlacesSearchFilter filter;
	private GooglePlacesSearchFilter.AutocompleteListener autocompleteListener;

	/**
	 * Rectangle passed with every autocomplete query by GooglePlacesSearchFilter. LatLngBounds
	 * needs the south-west corner first and the north-east corner second: -34.04 < -33.68 for
	 * latitude and 150.79 < 151.38 for longitude.
	 */
	public static final LatLngBounds BOUNDS_GREATER_SYDNEY;
	static{
		LatLng sydneyLatLng = new LatLng(-34.041458, 150.790100),
		newcastleLatLng = new LatLng(-33.682247, 151.383362);
		
		BOUNDS_GREATER_SYDNEY = new LatLngBounds(sydneyLatLng,
				newcastleLatLng);
	}
	public PlacesAutocompleteAdapter(Context context,
			GooglePlacesSearchFilter.AutocompleteListener autocompleteListener) {
		// A resource id of 0 is passed because getView inflates its own row layout.
		super(context, 0);
		this.autocompleteListener = autocompleteListener;
		filter = new GooglePlacesSearchFilter(autocompleteListener);
	}

	@Override
	public View getView(int pos,  View convertView,ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.list_item_place, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// get holder back...much faster than inflate
			holder = (ViewHolder) convertView.getTag();
		}
		PlaceSummery place = getItem(pos);
		// Starts the detail lookup each time a row is drawn. Once a lookup succeeds, the result is
		// cached in the PlaceSummery, so redrawing that row does not fetch again.
		place.loadLongDesc(null);
		// name and description must be non-null, or toString throws here.
		if (place.name.toString().isEmpty() == false)
			holder.placeTitle.setText(place.name.toString());
		else
			holder.placeTitle.setText("");
		if (place.description.toString().isEmpty() == false)
			holder.placeDesc.setText(place.description.toString());
		else
			holder.placeDesc.setText("");

		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new GooglePlacesSearchFilter(autocompleteListener);
		return filter;
	}

	/**
	 * Updates the data set of the adapter.
	 * 
	 * @param placeSummery
	 *           the new data set.
	 */
	public void updateDataSet(ArrayList<PlaceSummery> placeSummery) {
		// The old rows are cleared before the new list is added, so the adapter holds exactly the
		// new data.
		clear();
		addAll(placeSummery);
		notifyDataSetChanged();
	}

	/**
	 * Return the suggestions
	 * 
	 * @return an ArrayList with the current suggestions.
	 */
	public ArrayList<SearchResult> getData() {
		// Copies the rows into a list of the SearchResult supertype, which PlaceSummery extends.
		ArrayList<SearchResult> data = new ArrayList<SearchResult>();
		for (int i = 0; i < getCount(); i++) {
			data.add(getItem(i));
		}
		return data;
	}

	private class ViewHolder {
		public TextView placeTitle, placeDesc;
		public ImageView placeIcon;

		public ViewHolder(View v) {
			// placeDesc is bound to txtTitle and placeTitle to txtSubTitle, so the description
			// appears in the title view.
			placeDesc = (TextView) v.findViewById(R.id.txtTitle);
			placeIcon = (ImageView) v.findViewById(R.id.imgPlaceIcon);
			placeTitle = (TextView) v.findViewById(R.id.txtSubTitle);
		}
	}
}

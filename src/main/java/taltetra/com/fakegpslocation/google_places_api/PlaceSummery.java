/*
 * Holds one autocomplete suggestion (place ID, name, description) as a search-result row whose
 * text is the description, and fetches fuller place details on demand. loadLongDesc keeps the
 * first successful GooglePlacesParser result in longDesc, so later calls answer at once without a
 * new lookup. Equality and hashing use only description and placeId, so two suggestions with the
 * same ID and description but different names count as equal.
 */
package taltetra.com.fakegpslocation.google_places_api;

import android.graphics.drawable.Drawable;

import com.quinny898.library.persistentsearch.SearchResult;

import java.io.Serializable;

import taltetra.com.fakegpslocation.R;
import taltetra.com.fakegpslocation.main.MyApp;

public class PlaceSummery extends SearchResult implements Serializable {

	private static final long serialVersionUID = 1L;
	public CharSequence placeId;
	public CharSequence description;
	public CharSequence name;
	/**
	 * Cached details for this place; null until a lookup succeeds.
	 */
	private PicPlaceResult longDesc;

	public PlaceSummery(CharSequence placeId, CharSequence name,
			CharSequence description) {
		// description must be non-null here, because its text becomes the row text passed to the
		// superclass.
		super(
				description.toString(),
				MyApp.appContext.getResources().getDrawable(
						R.drawable.abc_btn_check_material));
		this.placeId = placeId;
		this.description = description;
		this.name = name;
	}

	/**
	 * These constructors leave placeId, description and name null, so toString and loadLongDesc
	 * need an object built by the first constructor.
	 */
	public PlaceSummery(String text, Drawable icon) {
		super(text, icon);
	}

	public PlaceSummery(String text) {
		super(text);
	}

	public PlaceSummery(int id, String text) {
		super(id, text);
	}

	@Override
	public String toString() {
		return description.toString();
	}

	public void loadLongDesc(final GooglePlacesParser.OnPlaceParsedListener callback) {
		if (longDesc != null) {
			if (callback != null)
				callback.onParse(true, longDesc);
			return;
		}
		new GooglePlacesParser(placeId.toString(), MyApp.googleApiClient,
				new GooglePlacesParser.OnPlaceParsedListener() {

					@Override
					public void onParse(boolean success, PicPlaceResult result) {
						// On failure the callback is never called and nothing is cached, so the
						// next call starts a new lookup.
						if (success) {
							longDesc = result;
							if (callback != null)
								callback.onParse(true, longDesc);
						}

					}

				}).parse();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((placeId == null) ? 0 : placeId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PlaceSummery other = (PlaceSummery) obj;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (placeId == null) {
			if (other.placeId != null)
				return false;
		} else if (!placeId.equals(other.placeId))
			return false;
		return true;
	}

	
}

package taltetra.com.fakegpslocation.google_places_api;

import com.google.android.gms.location.places.Place;

import java.io.Serializable;

import taltetra.com.fakegpslocation.location.Coordinates;

/**
 * The details of a chosen place that the screens use: its coordinates and its address.
 */
public class PicPlaceResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private Coordinates placeCoordinates;
	private String placeAddress;

	public PicPlaceResult(Place place) {
		placeCoordinates = new Coordinates(place.getLatLng());
		placeAddress = place.getAddress() == null ? "" : place.getAddress().toString();
	}

	public Coordinates getPlaceCoordinates() {
		return placeCoordinates;
	}

	public String getPlaceAddress() {
		return placeAddress;
	}
}

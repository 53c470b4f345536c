/*
 * Stores a latitude/longitude pair and converts between Android Location, Maps LatLng, strings and
 * JSON. It can turn the pair back into a LatLng or a "lat,lon" string. Equality and hashing
 * compare the raw bits of both doubles, so 0.0 and -0.0 count as different. isValid treats any
 * zero component as unset.
 */
package taltetra.com.fakegpslocation.location;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Coordinates implements Serializable{
	private static final long serialVersionUID = 1L;
	public double lat; 
	public double lon;
	/**
	 * JSON keys read by the JSONObject constructor.
	 */
	private final String LAT = "Lat";
	private final String LON = "Lng";
	
	public Coordinates()
	{
		lat = 0.0;
		lon = 0.0;
	}
	public Coordinates(double lat,double lon)
	{
		this.lat = lat;
		this.lon = lon;
	}
	public Coordinates(Location l){
		this.lat = l.getLatitude();
		this.lon = l.getLongitude();
	}
	public Coordinates(LatLng l){
		this.lat = l.latitude;
		this.lon = l.longitude;
	}
	/**
	 * Malformed input falls back to (0,0). For example, "12.5" has no second part, so arr[1]
	 * throws and both fields become 0.0; a null string also ends up here. For "1,2,3", the third
	 * part is ignored.
	 */
	public Coordinates(String coordinate){
	try{
		String[] arr = coordinate.split(",");
		this.lat = Double.parseDouble(arr[0]);
		this.lon = Double.parseDouble(arr[1]);	
	}catch(Exception e){
		this.lat = 0.0;
		this.lon = 0.0;
	}
	}
	/**
	 * Unlike the single-string form, a bad number here throws NumberFormatException to the caller.
	 */
	public Coordinates(String lati,String loni)
	{
		this.lat = Double.parseDouble(lati);
		this.lon = Double.parseDouble(loni);
	}
	public Coordinates(JSONArray jsonArr){
		if(jsonArr.length() < 1) {
			this.lat = 0.0;
			this.lon = 0.0;
		}else {
			// A one-element array gives lat from that element, and lon takes optDouble's default
			// of 0.0.
			this.lat = jsonArr.optDouble(0, 0.0);
			this.lon = jsonArr.optDouble(1, 0.0);
		}
		
	}
	public Coordinates(JSONObject jsonObj){
		
			// A missing or non-numeric key gives 0.0.
			this.lat = jsonObj.optDouble(LAT,0.0);
			this.lon = jsonObj.optDouble(LON,0.0);
		
	}
	public String getLatAsString(){
		// -0.0 also passes this test, so the field is rewritten and printed as 0.0.
		if(this.lat == 0.0){
			this.lat = 0;
		}

		
		return String.valueOf(this.lat);
	}
	public String getLonAsString(){
		if(this.lon == 0.0){
			this.lon = 0;
		}

		return String.valueOf(this.lon);
	}
	public String getCoordinatesAsString(){
		return getLatAsString() + "," +getLonAsString();
	}
    public LatLng toLatLng(){
    	return new LatLng(lat,lon);
   }
	@Override
	public String toString() {
		return "Coordinates [lat=" + lat + ", lon=" + lon + "]";
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		// Each double is folded in the same way as Double.hashCode, which keeps the hash
		// consistent with the bitwise equals.
		temp = Double.doubleToLongBits(lat);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(lon);
		result = prime * result + (int) (temp ^ (temp >>> 32));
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
		Coordinates other = (Coordinates) obj;
		if (Double.doubleToLongBits(lat) != Double.doubleToLongBits(other.lat))
			return false;
		if (Double.doubleToLongBits(lon) != Double.doubleToLongBits(other.lon))
			return false;
		return true;
	}
	public boolean isValid() {
		// A point on the equator or the prime meridian, such as (0.0, 12.3), is also reported
		// invalid.
		if(lat == 0 || lon == 0)
			return false;
		return true;
	}
	
}

// Stand-in for Google Play services Places (not served here): the places server can't be had, so
// this searches a small file of real places, /places.json on the class path
// (id, name, address, country, lat, lng).
package com.google.android.gms.location.places;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoDataApi {
    private static final String TAG = "GeoDataApi";
    private static final int ERROR = 13;

    private static List<Place> places;

    GeoDataApi() {
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
            String query, LatLngBounds bounds, AutocompleteFilter filter) {
        // The client is ignored, so this answers even when it is not connected; the real API sends
        // the query through the client.
        List<Place> all = loadPlaces();
        if (all == null) {
            return new PendingResult<AutocompletePredictionBuffer>(new AutocompletePredictionBuffer(
                    new Status(ERROR, "places data not available"), Collections.<AutocompletePrediction>emptyList()));
        }
        String q = query == null ? "" : query.trim();
        List<AutocompletePrediction> inBounds = new ArrayList<AutocompletePrediction>();
        List<AutocompletePrediction> others = new ArrayList<AutocompletePrediction>();
        if (q.length() > 0) {
            for (Place p : all) {
                if (indexOfIgnoreCase(p.getName().toString(), q, 0) >= 0
                        || indexOfIgnoreCase(p.getAddress().toString(), q, 0) >= 0) {
                    // The bounds only bias the answer: places inside them come first.
                    (contains(bounds, p.getLatLng()) ? inBounds : others).add(new AutocompletePrediction(p, q));
                }
            }
        }
        inBounds.addAll(others);
        Log.i(TAG, "autocomplete '" + q + "' (" + filter + "): " + inBounds.size() + " predictions");
        return new PendingResult<AutocompletePredictionBuffer>(
                new AutocompletePredictionBuffer(new Status(0, "OK"), inBounds));
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        // The client is ignored here as well, unlike the real API, which needs it to reach the
        // places service.
        List<Place> all = loadPlaces();
        List<Place> found = new ArrayList<Place>();
        Status status = new Status(0, "OK");
        if (all == null) {
            status = new Status(ERROR, "places data not available");
        } else if (placeIds == null || placeIds.length == 0) {
            status = new Status(ERROR, "no place id given");
        } else {
            for (String id : placeIds) {
                Place match = null;
                for (Place p : all) {
                    if (p.getId().equals(id)) {
                        match = p;
                        break;
                    }
                }
                if (match == null) {
                    status = new Status(ERROR, "unknown place id: " + id);
                    found.clear();
                    break;
                }
                found.add(match);
            }
        }
        return new PendingResult<PlaceBuffer>(new PlaceBuffer(status, found));
    }

    static int indexOfIgnoreCase(String text, String part, int from) {
        for (int i = from; i + part.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, part, 0, part.length())) {
                return i;
            }
        }
        return -1;
    }

    private static boolean contains(LatLngBounds bounds, LatLng p) {
        if (bounds == null) {
            return false;
        }
        double south = bounds.southwest.latitude, north = bounds.northeast.latitude;
        double west = bounds.southwest.longitude, east = bounds.northeast.longitude;
        if (p.latitude < south || p.latitude > north) {
            return false;
        }
        return west <= east ? (p.longitude >= west && p.longitude <= east)
                : (p.longitude >= west || p.longitude <= east);
    }

    private static synchronized List<Place> loadPlaces() {
        if (places != null) {
            return places;
        }
        InputStream in = GeoDataApi.class.getResourceAsStream("/places.json");
        if (in == null) {
            Log.e(TAG, "/places.json is not on the class path");
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            JSONArray array = new JSONArray(new String(bytes.toByteArray(), "UTF-8"));
            List<Place> list = new ArrayList<Place>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new Place(o.getString("id"), o.getString("name"), o.getString("address"),
                        new LatLng(o.getDouble("lat"), o.getDouble("lng"))));
            }
            places = Collections.unmodifiableList(list);
            return places;
        } catch (Exception e) {
            Log.e(TAG, "cannot read /places.json", e);
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }
}

// Stand-in for Google Play services maps (not served here): a plain map renderer. The camera looks
// at a target with a zoom; the world is 256 * 2^zoom view pixels wide (Web Mercator, density not
// applied) and the camera target is at the centre of the view.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;
    private static final double MAX_LATITUDE = 85.05112878;

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Integer> markerColors = new ArrayList<Integer>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private OnMapClickListener clickListener;
    private OnMapLongClickListener longClickListener;
    private OnCameraChangeListener cameraChangeListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("a marker needs a position");
        }
        Marker marker = new Marker(options);
        markers.add(marker);
        // With no icon the dot is drawn in plain red (hue 0), where Google Maps draws its default
        // red pin image.
        markerColors.add(options.getIcon() != null ? options.getIcon().getColor()
                : Color.HSVToColor(new float[] {0f, 1f, 1f}));
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        markerColors.clear();
        view.invalidate();
    }

    /**
     * Unlike Google Maps, which animates the move over time, this stub jumps to the target at
     * once, clamps zoom to 2–21 and calls the camera-change listener before returning.
     */
    public void animateCamera(CameraUpdate update) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        camera = new CameraPosition(update.target, zoom);
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** The markers now on the map, oldest first. */
    public List<Marker> getMarkers() {
        // Google Maps' GoogleMap has no getMarkers; this stub adds it and returns a snapshot that
        // later addMarker or clear calls do not change.
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    // ---- used by the map view ----

    int markerCount() {
        return markers.size();
    }

    int markerColor(int i) {
        return markerColors.get(i);
    }

    /** Where marker i is in the view, as {x, y} pixels. */
    float[] markerPoint(int i) {
        return toScreen(markers.get(i).getPosition());
    }

    void tap(float x, float y, boolean longPress) {
        LatLng latLng = fromScreen(x, y);
        if (longPress) {
            if (longClickListener != null) {
                longClickListener.onMapLongClick(latLng);
            }
        } else if (clickListener != null) {
            clickListener.onMapClick(latLng);
        }
    }

    private double worldSize() {
        return 256.0 * Math.pow(2.0, camera.zoom);
    }

    private static double worldX(LatLng p, double size) {
        return (p.longitude + 180.0) / 360.0 * size;
    }

    private static double worldY(LatLng p, double size) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, p.latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI)) * size;
    }

    float[] toScreen(LatLng p) {
        double size = worldSize();
        double dx = worldX(p, size) - worldX(camera.target, size);
        // Take the copy of the world nearest to the camera.
        dx = dx - size * Math.floor(dx / size + 0.5);
        double dy = worldY(p, size) - worldY(camera.target, size);
        return new float[] {(float) (view.getWidth() / 2.0 + dx), (float) (view.getHeight() / 2.0 + dy)};
    }

    LatLng fromScreen(float x, float y) {
        if (x == view.getWidth() / 2.0f && y == view.getHeight() / 2.0f) {
            return camera.target; // the view centre is exactly the camera target
        }
        double size = worldSize();
        double wx = worldX(camera.target, size) + (x - view.getWidth() / 2.0);
        double wy = worldY(camera.target, size) + (y - view.getHeight() / 2.0);
        wy = Math.max(0.0, Math.min(size, wy));
        double lng = wx / size * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * wy / size))));
        return new LatLng(lat, lng);
    }
}

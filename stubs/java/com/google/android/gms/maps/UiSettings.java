// Stand-in for Google Play services maps (not served here): the map's UI switches (kept, not drawn).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    @Override
    public String toString() {
        return "UiSettings{zoomControlsEnabled=" + zoomControlsEnabled + "}";
    }
}

// Stand-in for Google Play services maps (not served here): a marker image; here a plain dot colour.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int color;

    BitmapDescriptor(int color) {
        this.color = color;
    }

    /** The ARGB colour the stand-in map draws the marker dot with. */
    public int getColor() {
        return color;
    }
}

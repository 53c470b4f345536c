// Stand-in for Google Play services Places (not served here): the answer of getPlaceById.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Play services PlaceBuffer, which is an Iterable data buffer, this stub cannot be
 * iterated and only offers getCount and get.
 */
public class PlaceBuffer {
    private final Status status;
    private final List<Place> places;
    private boolean released;

    PlaceBuffer(Status status, List<Place> places) {
        this.status = status;
        this.places = new ArrayList<Place>(places);
    }

    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return released ? 0 : places.size();
    }

    public Place get(int index) {
        if (released) {
            throw new IllegalStateException("buffer was released");
        }
        return places.get(index);
    }

    public void release() {
        released = true;
    }
}

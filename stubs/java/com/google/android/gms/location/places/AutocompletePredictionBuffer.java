// Stand-in for Google Play services Places (not served here): the answer of getAutocompletePredictions.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Copies the given list when built. After release(), getCount gives 0 and iterator() throws
 * IllegalStateException, while getStatus still answers.
 */
public class AutocompletePredictionBuffer {
    private final Status status;
    private final List<AutocompletePrediction> predictions;
    private boolean released;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        this.status = status;
        this.predictions = new ArrayList<AutocompletePrediction>(predictions);
    }

    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return released ? 0 : predictions.size();
    }

    public Iterator<AutocompletePrediction> iterator() {
        if (released) {
            throw new IllegalStateException("buffer was released");
        }
        return Collections.unmodifiableList(predictions).iterator();
    }

    public void release() {
        released = true;
    }
}

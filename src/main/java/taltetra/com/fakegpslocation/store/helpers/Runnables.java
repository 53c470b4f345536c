/*
 * Factories for small Runnables: one that does nothing, and one that finishes the given activity.
 */
package taltetra.com.fakegpslocation.store.helpers;

import android.app.Activity;

public class Runnables {

    /**
     * Returns a new instance on each call.
     */
    public static Runnable empty() {
        return new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    public static Runnable exit(final Activity activity) {
        return new Runnable() {
            @Override
            public void run() {
                // Holds the activity until the Runnable runs.
                activity.finish();
            }
        };
    }
}

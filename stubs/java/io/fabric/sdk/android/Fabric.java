// Stand-in for the Fabric SDK (not served here): keeps the kits the app starts with (one set per
// application; a new application starts afresh) and logs them.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Fabric {
    private static final String TAG = "Fabric";

    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits = new ArrayList<Kit>();

    private Fabric(Context context) {
        this.context = context;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (singleton == null || singleton.context != app) {
            singleton = new Fabric(app);
        }
        for (Kit kit : kits) {
            if (getKit(kit.getClass()) == null) {
                singleton.kits.add(kit);
                Log.i(TAG, "initialized kit " + kit.getClass().getName());
            }
        }
        return singleton;
    }

    /** The kit of that class the app started Fabric with, or null. */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        if (singleton == null) {
            return null;
        }
        for (Kit kit : singleton.kits) {
            if (kit.getClass() == type) {
                return type.cast(kit);
            }
        }
        return null;
    }
}

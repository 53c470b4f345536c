// Stand-in for Crashlytics Answers (not served here): the analytics service can't be had, so custom
// events are logged with android.util.Log and kept in a list. There is one Answers per started
// Crashlytics kit (Fabric.with(context, new Crashlytics())); without one, getInstance() throws.
package com.crashlytics.android.answers;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

import io.fabric.sdk.android.Fabric;

public class Answers {
    private static final String TAG = "Answers";
    private static final WeakHashMap<Crashlytics, Answers> byKit = new WeakHashMap<Crashlytics, Answers>();

    private final List<CustomEvent> loggedEvents = new ArrayList<CustomEvent>();

    private Answers() {
    }

    public static Answers getInstance() {
        Crashlytics kit = Fabric.getKit(Crashlytics.class);
        if (kit == null) {
            throw new IllegalStateException("Fabric.with(context, new Crashlytics()) must be called first");
        }
        synchronized (byKit) {
            Answers answers = byKit.get(kit);
            if (answers == null) {
                answers = new Answers();
                byKit.put(kit, answers);
            }
            return answers;
        }
    }

    public void logCustom(CustomEvent event) {
        if (event == null) {
            throw new NullPointerException("event must not be null");
        }
        synchronized (loggedEvents) {
            loggedEvents.add(event);
        }
        Log.i(TAG, "logCustom " + event);
    }

    /** The events logged so far, oldest first. */
    public List<CustomEvent> getLoggedEvents() {
        synchronized (loggedEvents) {
            return Collections.unmodifiableList(new ArrayList<CustomEvent>(loggedEvents));
        }
    }
}

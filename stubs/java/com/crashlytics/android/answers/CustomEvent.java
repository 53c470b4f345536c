// Stand-in for Crashlytics Answers (not served here): a named event with string attributes.
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public CustomEvent(String eventName) {
        if (eventName == null) {
            throw new NullPointerException("eventName must not be null");
        }
        this.name = eventName;
    }

    /** Adds an attribute; a null key or value is dropped (and logged). */
    public CustomEvent putCustomAttribute(String key, String value) {
        if (key == null || value == null) {
            Log.w("Answers", "dropped custom attribute " + key + "=" + value + " of " + name);
            return this;
        }
        attributes.put(key, value);
        return this;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getCustomAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    @Override
    public String toString() {
        return "CustomEvent{name=" + name + ", attributes=" + attributes + "}";
    }
}

// Stand-in for Google Play services Analytics (not served here): the analytics service can't be had,
// so hits are logged with android.util.Log and kept in a list. A screen name set on the tracker is
// added to each later hit as "&cd".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private static final String TAG = "GAv4";

    private final int configResId;
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();
    private String screenName;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>();
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        if (params != null) {
            hit.putAll(params);
        }
        synchronized (sentHits) {
            sentHits.add(Collections.unmodifiableMap(hit));
        }
        Log.i(TAG, "tracker 0x" + Integer.toHexString(configResId) + " sent hit " + hit);
    }

    /** The hits sent so far through this tracker, oldest first. */
    public List<Map<String, String>> getSentHits() {
        synchronized (sentHits) {
            return Collections.unmodifiableList(new ArrayList<Map<String, String>>(sentHits));
        }
    }
}

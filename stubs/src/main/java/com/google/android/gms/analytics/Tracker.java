// Stand-in for a Google Analytics tracker: each hit is logged with its fields; nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
    private static final String TAG = "Analytics";

    private String screenName;

    Tracker() {
    }

    // Activity hits are not tracked here.
    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<>(params);
        if (screenName != null) {
            hit.put("screenName", screenName);
        }
        Log.i(TAG, "hit " + hit);
    }
}

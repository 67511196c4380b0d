// Stand-in for Huawei HMS Analytics' HiAnalyticsInstance: keeps the events and user profile
// values it receives (read back with getEvents() and getUserProfiles()) and logs them once
// HiAnalyticsTools.enableLog() has been called.
package com.huawei.hms.analytics;

import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HiAnalyticsInstance {

    private static final String TAG = "HiAnalytics";

    private final List<Pair<String, Bundle>> events = new ArrayList<>();
    private final Map<String, String> userProfiles = new HashMap<>();

    HiAnalyticsInstance() {
    }

    public synchronized void setUserProfile(String name, String value) {
        userProfiles.put(name, value);
        if (HiAnalyticsTools.logEnabled) {
            Log.i(TAG, "setUserProfile " + name + " = " + value);
        }
    }

    public synchronized void onEvent(String eventId, Bundle params) {
        events.add(new Pair<>(eventId, params));
        if (HiAnalyticsTools.logEnabled) {
            Log.i(TAG, "onEvent " + eventId + " " + params);
        }
    }

    /** The events received so far, oldest first: (event id, its parameters). */
    public synchronized List<Pair<String, Bundle>> getEvents() {
        return new ArrayList<>(events);
    }

    /** The user profile values received so far, by name. */
    public synchronized Map<String, String> getUserProfiles() {
        return new HashMap<>(userProfiles);
    }
}

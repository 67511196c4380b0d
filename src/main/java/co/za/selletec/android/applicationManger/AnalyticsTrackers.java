package co.za.selletec.android.applicationManger;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's Google Analytics trackers, one per target, each created on first use.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    // Placeholder tracking id: replace it with the store's own Google Analytics property id.
    private static final String APP_TRACKING_ID = "UA-00000000-0";

    /**
     * Stays null until initialize runs; nothing here creates it on demand.
     */
    private static AnalyticsTrackers sInstance;

    private final Map<Target, Tracker> mTrackers = new HashMap<>();
    private final Context mContext;

    private AnalyticsTrackers(Context context) {
        // Keeps the application context, so this long-lived singleton holds no activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        // Only the first call creates the instance; later calls keep it, like GlobalData.
        if (sInstance == null) {
            sInstance = new AnalyticsTrackers(context);
        }
    }

    /**
     * Returns null if initialize has not been called yet.
     */
    public static synchronized AnalyticsTrackers getInstance() {
        return sInstance;
    }

    /**
     * Synchronized, so two threads asking for the same target at once share one tracker instead of
     * each creating one.
     */
    public synchronized Tracker get(Target target) {
        // APP is the only target, so every tracker is the app's property.
        if (!mTrackers.containsKey(target)) {
            mTrackers.put(target, GoogleAnalytics.getInstance(mContext).newTracker(APP_TRACKING_ID));
        }
        return mTrackers.get(target);
    }
}

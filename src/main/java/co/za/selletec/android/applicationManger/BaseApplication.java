/*
 * Application entry point that keeps a static reference to itself, hands the application context
 * to GlobalData, and sends analytics to Huawei HiAnalytics and Google Analytics side by side.
 * onCreate stores the instance before it sets up analytics. initAnalytics creates the HiAnalytics
 * instance only when GmsHmsHandler reports HMS available, while the Google tracker from
 * AnalyticsTrackers is set up either way. The public track and save methods fan out to per-backend
 * helpers; the HMS helpers drop their data when hiAnalytics is null, and user attributes go to HMS
 * only.
 */
package co.za.selletec.android.applicationManger;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import co.za.selletec.android.model.handler.utilities.GmsHmsHandler;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseApplication extends Application {

    /**
     * Stays null unless HMS was found during initAnalytics; every HMS helper checks it before use.
     */
    static HiAnalyticsInstance hiAnalytics;
    public static final String TAG = BaseApplication.class
            .getSimpleName();
    // global application instance
    private static BaseApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the static helpers, which read mInstance for a context, work from here on.
        mInstance = this;
        // GlobalData keeps only the first context it is given, so any later call has no effect.
        GlobalData.initialize(getApplicationContext());

        initAnalytics(this);

    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized BaseApplication getInstance() {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so the secondary dex files are loaded before onCreate touches
        // classes in them.
        MultiDex.install(this);
    }

    public static void initAnalytics(Context context) {
        if (GmsHmsHandler.isHMSAvailable(context)) {
            HiAnalyticsTools.enableLog();
            hiAnalytics = HiAnalytics.getInstance(context);
        }
        AnalyticsTrackers.initialize(context);
        // The returned tracker is not stored; getGoogleAnalyticsTracker asks AnalyticsTrackers for
        // the same APP target on every call.
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
    }

    public static void saveUserAttributes(String key, String value){
        saveUserAttributesHMS(key,value);
    }

    /**
     * Screen views go to HMS first, then Google; on a device without HMS only Google receives
     * them.
     */
    public static void trackScreenView(String screenName){
        trackScreenViewHMS(screenName);
        trackScreenViewGoogle(screenName);
    }

    public static void trackEvent(String category, String action, String label){
        trackEventHMS(category, action, label);
        trackEventGoogle(category, action, label);
    }

/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
////      Google Analytics
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static synchronized Tracker getGoogleAnalyticsTracker() {
        // Get tracker.
        return AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
    }

    /***
     * Tracking screen view
     *
     * @param screenName screen name to be displayed on GA dashboard
     */
    public static void trackScreenViewGoogle(String screenName) {
        Tracker t = getGoogleAnalyticsTracker();
        // Set screen name.
        t.setScreenName(screenName);
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // Pushes queued hits out at once instead of waiting for the next scheduled dispatch; it
        // reads mInstance, so it needs onCreate to have run.
        GoogleAnalytics.getInstance(mInstance.getBaseContext()).dispatchLocalHits();
    }

    /***
     * Tracking event
     *
     * @param category event category
     * @param action   action of the event
     * @param label    label
     */
    public static void trackEventGoogle(String category, String action, String label) {
        // Unlike screen views, events are not dispatched at once and wait for the regular
        // dispatch.
        Tracker t = getGoogleAnalyticsTracker();
        // Build and send an Event.
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
////      HMS Analytics
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static void saveUserAttributesHMS(String key, String value) {
        if (hiAnalytics != null) {
            hiAnalytics.setUserProfile(key,value);
        }

    }

    public static void trackScreenViewHMS(String screenName) {
        if (hiAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("screenName",screenName);
            // A new SimpleDateFormat is made per call because the class is not thread-safe;
            // Locale.ENGLISH keeps the digits ASCII, and the time is in the device's default time
            // zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String date = dateFormat.format(new Date());
            bundle.putString("screenViewTime", date);
            // Report a common type event.
            hiAnalytics.onEvent("ScreenView", bundle);
        }
    }

    public static void trackEventHMS(String category, String action, String label) {
        if (hiAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("category",category);
            bundle.putString("action",action);
            bundle.putString("label",label);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String date = dateFormat.format(new Date());
            bundle.putString("eventTime", date);
            // Report a common type event.
            hiAnalytics.onEvent("Event", bundle);
        }
    }
}

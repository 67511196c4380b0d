package co.za.selletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.huawei.hms.analytics.HiAnalytics;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import co.za.selletec.android.applicationManger.BaseApplication;
import co.za.selletec.android.veiw.StartActivity;

public class AnalyticsTest extends AppTest {

    @Test
    public void aScreenViewReachesHmsAndGoogleAnalytics() {
        Context context = RuntimeEnvironment.getApplication();
        // The stand-in keeps every event of the JVM; only the ones after this launch count.
        int before = HiAnalytics.getInstance(context).getEvents().size();
        // Nor does a screen name an earlier test left on the tracker.
        BaseApplication.getGoogleAnalyticsTracker().setScreenName(null);
        launch(StartActivity.class, null);
        List<Pair<String, Bundle>> events = HiAnalytics.getInstance(context).getEvents();
        // Only an event with a screen view time counts, not just the name.
        assertTrue(events.subList(before, events.size()).stream().anyMatch(e -> e.first.equals("ScreenView") && "StartActivity".equals(e.second.getString("screenName"))
                        && e.second.getString("screenViewTime") != null));
        // "&cd" is the screen name parameter the tracker sends with a screen view.
        assertEquals("StartActivity", BaseApplication.getGoogleAnalyticsTracker().get("&cd"));
    }
}

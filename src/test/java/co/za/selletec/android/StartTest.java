/*
 * Launches the launcher activity and follows each activity it starts, checking that the chain runs
 * StartActivity, SplashActivity, Splash2Activity and then MainActivity. It then waits until the
 * main screen shows the app Chatter.
 */
package co.za.selletec.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import co.za.selletec.android.veiw.Splash2Activity;
import co.za.selletec.android.veiw.SplashActivity;
import co.za.selletec.android.veiw.StartActivity;
import co.za.selletec.android.veiw.main.MainActivity;

public class StartTest extends AppTest {

    @Test
    public void launcherLeadsThroughTheSplashesToTheHomeTab() {
        Activity start = launch(StartActivity.class, null);
        Activity splash = follow(start);
        assertTrue(splash instanceof SplashActivity);
        Activity splash2 = follow(splash);
        assertTrue(splash2 instanceof Splash2Activity);
        Activity main = follow(splash2);
        assertTrue(main instanceof MainActivity);
        await("the Home tab's apps", () -> shows(main, "Chatter"));
    }
}

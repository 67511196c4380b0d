package co.za.selletec.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import co.za.selletec.android.veiw.StartActivity;
import co.za.selletec.android.veiw.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        for (int i = 0; i < 100; i++) { try (java.net.Socket s = new java.net.Socket("127.0.0.1", 443)) { break; } catch (Exception e) { Thread.sleep(200); } }
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        android.app.Activity cur = a;
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(cur).getNextStartedActivity();
            if (next != null) {
                System.out.println("NEXT " + next.getComponent());
                cur = (android.app.Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup().get();
                if (cur instanceof MainActivity) break;
            }
            Thread.sleep(50);
        }
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50);}
        System.out.println("CUR " + cur);
    }
}

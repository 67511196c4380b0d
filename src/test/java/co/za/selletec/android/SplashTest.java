/*
 * Robolectric tests of the splash screen. They cover the update prompt shown when the system
 * property hms.available is "false", where Not now goes on to Splash2Activity and Download leads
 * to a permission request and an installer intent. They also check that Splash2Activity is started
 * only once, and that a version check with no network offers Retry and Exit. The network is cut by
 * giving the ConnectivityManager shadow a null active network, and the old network info is kept so
 * Retry can run with it back in place. The press helper checks a dialog button's label before
 * clicking it.
 */
package co.za.selletec.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import co.za.selletec.android.veiw.Splash2Activity;
import co.za.selletec.android.veiw.SplashActivity;

public class SplashTest extends AppTest {

    /**
     * Runs after each test, so a "false" set by one test does not reach later tests in the same
     * JVM.
     */
    @After
    public void hmsBack() {
        System.clearProperty("hms.available");
    }

    @Test
    public void withoutHmsTheSplashOffersTheNewBuildAndDownloadsIt() throws Exception {
        System.setProperty("hms.available", "false");
        // Not now goes on to the second splash.
        Activity splash = launch(SplashActivity.class, null);
        // The prompt text is matched with anyMatch and contains because the version sits inside a
        // longer dialog string.
        await("the update prompt", () -> dialogTexts().stream().anyMatch(t -> t.contains("New Update available! (Version 2.33.46)")));
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(Arrays.asList("Download", "Not now")));
        // press fails on a wrong label, so a swapped positive and negative button is caught rather
        // than clicked.
        press(DialogInterface.BUTTON_NEGATIVE, "Not now");
        assertTrue(follow(splash) instanceof Splash2Activity);

        // Download asks for the storage permission, then fetches the store's build for the installer.
        SplashActivity again = launch(SplashActivity.class, null);
        await("the update prompt", () -> dialogTexts().contains("Download"));
        press(DialogInterface.BUTTON_POSITIVE, "Download");
        // The request is made some time after the click, so the test waits for the shadow to
        // record it.
        await("the permission request", () -> shadowOf(again).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(again).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // The test grants the permission to the application and then delivers the result itself,
        // with the recorded request code and permissions, as a user's answer would.
        shadowOf(again.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        again.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent install = awaitInstaller(again);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The saved APK is found by joining the Findorra folder on external storage with the last
        // segment of the installer's content URI.
        File apk = new File(Environment.getExternalStorageDirectory(), "Findorra/" + install.getData().getLastPathSegment());
        // A byte-for-byte match against the stub server's file shows that the whole download was
        // written.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/apps/app/findorra/apk/store-2.33.46.apk")),
                Files.readAllBytes(apk.toPath()));
        // After handing its own update to the installer, the splash finishes itself.
        await("the splash to close after its own update", again::isFinishing);
        assertEquals("File downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSplashAsksForTheVersionOnceAndOpensTheNextScreenOnce() {
        Activity splash = launch(SplashActivity.class, null);
        assertTrue(follow(splash) instanceof Splash2Activity);
        // Two seconds more: the fade-in has ended and any other answer has come.
        long end = System.currentTimeMillis() + 2_000;
        List<String> started = new ArrayList<>();
        // Each poll records any activity started meanwhile, and the wait ends only once none is
        // pending and the deadline has passed, so a late start is still caught.
        await("two seconds", () -> {
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                started.add(next.getComponent().getClassName());
            }
            return next == null && System.currentTimeMillis() > end;
        });
        // A Splash2Activity in this list would mean the next screen was opened a second time.
        assertFalse(started.toString(), started.contains(Splash2Activity.class.getName()));
    }

    @Test
    public void aFailedVersionCheckOffersRetryAndExit() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the Retry half can put the network back.
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);

        // Exit closes the splash.
        Activity splash = launch(SplashActivity.class, null);
        await("the error dialog", () -> dialogTexts().contains("Check Internet Connection!"));
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(Arrays.asList("Retry", "Exit")));
        press(DialogInterface.BUTTON_NEGATIVE, "Exit");
        await("the splash to close", splash::isFinishing);

        // Retry, once the network is back, goes on to the second splash.
        Activity again = launch(SplashActivity.class, null);
        await("the error dialog", () -> dialogTexts().contains("Check Internet Connection!"));
        // The network returns before Retry is pressed; otherwise the retried check would meet the
        // same error.
        shadowOf(network).setActiveNetworkInfo(connected);
        press(DialogInterface.BUTTON_POSITIVE, "Retry");
        assertTrue(follow(again) instanceof Splash2Activity);
    }

    /** Clicks a button of the dialog shown last, after checking its label. */
    private static void press(int which, String label) {
        // The latest dialog is cast to the androidx AlertDialog, so a dialog of another class
        // would throw here.
        Button button = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
        assertEquals(label, button.getText().toString());
        button.performClick();
    }
}

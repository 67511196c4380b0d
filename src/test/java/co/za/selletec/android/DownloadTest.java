/*
 * Follows a download from the app details screen to the system installer. download opens
 * AppDetails for a package, taps the download button, grants storage, waits for the installer
 * intent and the progress container to hide, then checks the server log and the intent's
 * FileProvider URI, MIME type and read grant. read maps that content URI back to a file under the
 * external storage directory so its bytes can be compared with the served APK. The observer test
 * counts GlobalData's download observers across pause/resume cycles and after destroy.
 */
package co.za.selletec.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import co.za.selletec.android.applicationManger.GlobalData;
import co.za.selletec.android.veiw.appdetails.AppDetails;

public class DownloadTest extends AppTest {

    @Test
    public void downloadShowsProgressAndHandsTheApkToTheInstaller() throws Exception {
        Intent installer = download("com.example.chatter", "Chatter", "chatter-1.2.0");
        // The digits between the app name and _update are only checked to be digits, not given a
        // value.
        assertTrue(installer.getData().getLastPathSegment().matches("Chatter_\\d+_update\\.apk"));
        // The downloaded file must equal the served APK byte for byte, so it is neither truncated
        // nor altered; the path is relative to the working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/apps/app/apk/Chatter-1.2.0.apk")),
                read(installer.getData()));

        // An .xapk is an archive: it is unzipped beside itself and the .apk inside is installed.
        installer = download("com.example.bigmap", "BigMap", "bigmap-3.1.0");
        // The installed APK sits in a folder named after the downloaded archive without its
        // extension, BigMap_<digits>_update, and keeps the name it had inside the archive.
        assertTrue(installer.getData().getPath().matches(".*/BigMap_\\d+_update/BigMap-3\\.1\\.0\\.apk"));
        assertTrue(read(installer.getData()).length > 0);
    }

    /** The details screen keeps one download observer however often it resumes, and drops it when destroyed. */
    @Test
    public void theDetailsScreenKeepsOneDownloadObserver() {
        ActivityController<AppDetails> controller = Robolectric.buildActivity(AppDetails.class,
                new Intent().putExtra("PackageName", "com.example.chatter")).setup();
        await("Chatter's details", () -> text(controller.get(), R.id.app_name).equals("Chatter"));
        // Counted after setup, so the count includes this screen's own observer; the minus one
        // after destroy shows that exactly that observer is removed.
        int observers = GlobalData.getDownloadingApplicationObserver().countObservers();
        // Two pause/resume cycles: if each resume added an observer, the count would grow by two.
        controller.pause().resume().pause().resume();
        assertEquals(observers, GlobalData.getDownloadingApplicationObserver().countObservers());
        controller.pause().stop().destroy();
        assertEquals(observers - 1, GlobalData.getDownloadingApplicationObserver().countObservers());
    }

    /** Opens the app's details, taps Download, grants storage and returns the installer intent the app starts. */
    private static Intent download(String packageName, String name, String served) {
        Activity details = details(packageName);
        await(name + "'s details", () -> text(details, R.id.app_name).equals(name));
        // Hidden before the tap, so the later VISIBLE check shows the tap caused it.
        assertEquals(View.GONE, details.findViewById(R.id.download_app_progress_bar_container).getVisibility());
        // The current log size is the starting point for serverLogSince, so only requests made by
        // this download are searched.
        int mark = serverLog().size();
        // Earlier recorded activity starts are cleared so that none of them can be taken for the
        // installer intent.
        drainStarted(details);

        View download = details.findViewById(R.id.download_button);
        download.performClick();
        // The button is already disabled right after the tap, before the storage grant.
        assertFalse(download.isEnabled());
        grantStorage(details);
        assertEquals(View.VISIBLE, details.findViewById(R.id.download_app_progress_bar_container).getVisibility());
        // Any of three status texts is accepted because the status may already have moved past the
        // first one when it is read.
        assertTrue(text(details, R.id.status_text_download_app_progress_bar).matches("Loading…|Preparing…|Downloading"));

        Intent installer = awaitInstaller(details);
        await("the download's end", () ->
                details.findViewById(R.id.download_app_progress_bar_container).getVisibility() == View.GONE);
        assertTrue(serverLogSince(mark).contains("GET /apps/app/apk/" + served + " -> 200"));
        // A content URI from the app's FileProvider, the package-archive MIME type and
        // FLAG_GRANT_READ_URI_PERMISSION together let the installer open a file it does not own.
        assertEquals("content", installer.getData().getScheme());
        assertEquals("co.za.selletec.android.fileprovider", installer.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return installer;
    }

    /** The file behind the FileProvider URI (its "external" root is the external storage directory). */
    private static byte[] read(Uri uri) throws Exception {
        assertEquals("external", uri.getPathSegments().get(0));
        // For example, /external/Chatter_<digits>_update.apk loses its /external/ prefix and the
        // rest is resolved under Environment.getExternalStorageDirectory().
        File file = new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length()));
        assertTrue(file + " exists", file.isFile());
        return Files.readAllBytes(file.toPath());
    }
}

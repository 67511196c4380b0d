/*
 * Drives the app details screen end to end, using AppTest's helpers against the local store
 * server. Each test opens AppDetails with either a package-name extra or a view link. It then
 * steps the main looper until the server's data is bound, and reads texts, list rows, started
 * intents or the server's request log. Lists are read through rows and rowTexts, which bind every
 * item into fresh holders, so off-screen rows count too. Started intents come from the activity's
 * shadow in order, so old ones are drained first. The download tests only search log lines written
 * after a recorded mark.
 */
package co.za.selletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import co.za.selletec.android.veiw.AppListActivity;
import co.za.selletec.android.veiw.appdetails.AppDetails;
import co.za.selletec.android.veiw.main.MainActivity;

public class AppDetailsTest extends AppTest {

    @Test
    public void byPackageNameShowsTheAppItsIssuesSimilarAppsAndFeedback() {
        Activity details = details("com.example.chatter");
        // The server's data arrives asynchronously, so the first check waits until the name is
        // bound before the other fields are read.
        await("Chatter's details", () -> text(details, R.id.app_name).equals("Chatter"));
        assertEquals("Social", text(details, R.id.app_category));
        assertEquals("Ver. 1.2.0", text(details, R.id.app_version));
        assertTrue(text(details, R.id.app_description).startsWith("Chat with friends"));
        TextView readMore = details.findViewById(R.id.description_read_more_button);
        TextView description = details.findViewById(R.id.app_description);
        // Each press switches the description between two lines and unlimited lines and swaps the
        // button label, so a second press must restore the starting state.
        readMore.performClick();
        assertEquals("Read less", readMore.getText().toString());
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        readMore.performClick();
        assertEquals("Read more", readMore.getText().toString());
        assertEquals(2, description.getMaxLines());

        assertTrue(text(details, R.id.viewText).matches("\\d+"));
        assertTrue(text(details, R.id.downloadText).matches("\\d+"));
        // Chatter hides both the tablet and the game badge, while Space Miner in the next test
        // shows both.
        assertEquals(View.GONE, details.findViewById(R.id.tabletBtn).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.gameBtn).getVisibility());

        // The container only becomes visible once the similar list has loaded, and the app itself
        // must not be among its own similar apps.
        await("the similar apps", () -> details.findViewById(R.id.similar_app_list_container).getVisibility() == View.VISIBLE);
        List<String> similar = rowTexts(details, R.id.similar_app_list_recycler_view);
        assertTrue(similar.toString(), similar.contains("PhotoShare") && similar.contains("VoiceRooms"));
        assertFalse(similar.contains("Chatter"));

        // Issues of 1.2.0 grouped by type; the first type is selected and shows its questions and answers.
        List<String> issues = rowTexts(details, R.id.issue_list_recycler_view);
        // Row texts are flattened into one list, so type names and their counts are checked with
        // containsAll, in any order.
        assertTrue(issues.toString(), issues.containsAll(List.of("Push Notification", "2", "App Crash", "1")));
        assertEquals(View.VISIBLE, details.findViewById(R.id.issue_list_container).getVisibility());
        List<String> faq = rowTexts(details, R.id.faq_list_recycler_view);
        assertTrue(faq.toString(), faq.containsAll(List.of("Q1: Notifications arrive late.",
                "A1: Turn off battery optimisation for Chatter in the device settings.",
                "Q2: No sound for new messages.", "No answer yet!")));
        // Only the first issue type's questions are listed, so no text from the crash type appears
        // yet.
        assertFalse(faq.toString().contains("photo"));
        // A real down-then-up touch at the centre of row 1 is dispatched, because selection goes
        // through the list's touch listener; findViewByPosition needs that row to be laid out
        // already.
        tap(details.findViewById(R.id.issue_list_recycler_view), 1);
        faq = rowTexts(details, R.id.faq_list_recycler_view);
        assertTrue(faq.toString(), faq.containsAll(List.of("Q1: The app closes when I send a photo.",
                "A1: Fixed in 1.2.0, please update.", "A2: If it still happens, clear the app cache.")));
        assertFalse(faq.toString().contains("Notifications"));

        await("the latest feedback", () -> rowTexts(details, R.id.feedback_list_recycler_view).contains("Admin reply: Glad to hear it."));
        assertEquals(View.VISIBLE, details.findViewById(R.id.feedback_read_more_button).getVisibility());
    }

    @Test
    public void linksOpenTheAppAndItsActionRowsLeadOn() {
        // .../app/<id>
        Activity byId = launch(AppDetails.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/app/23")));
        // An id link opens Space Miner, which shows both badges.
        await("Space Miner by id", () -> text(byId, R.id.app_name).equals("Space Miner"));
        assertEquals(View.VISIBLE, byId.findViewById(R.id.tabletBtn).getVisibility());
        assertEquals(View.VISIBLE, byId.findViewById(R.id.gameBtn).getVisibility());
        // Intents started during setup are dropped, so the next one read is the one that back
        // navigation starts; a screen opened from a link goes back to MainActivity.
        drainStarted(byId);
        byId.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(byId).getNextStartedActivity().getComponent().getClassName());

        // .../app/show?package_name=X
        Activity details = launch(AppDetails.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://shop.example/app/show?package_name=com.example.storyboard")));
        await("StoryBoard by package link", () -> text(details, R.id.app_name).equals("StoryBoard"));
        assertEquals(View.GONE, details.findViewById(R.id.gameBtn).getVisibility());
        // An action row can hold several texts; flattened, they must give exactly these five
        // titles in this order, which also fixes the row indexes clicked below.
        List<View> actions = rows(details, R.id.get_app_list_recycler_view);
        List<String> titles = new ArrayList<>();
        actions.forEach(row -> titles.addAll(texts(row)));
        assertEquals(List.of("Download", "Quick app", "Alternative apps", "Website", "Share"), titles);
        // Cleared again, so each getNextStartedActivity below returns the intent started by the
        // click just before it.
        drainStarted(details);
        ShadowActivity shadow = shadowOf(details);

        actions.get(1).findViewById(R.id.row).performClick();
        Intent quickApp = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, quickApp.getAction());
        assertEquals("https://storyboard.example/quickapp/storyboard.rpk", quickApp.getDataString());

        actions.get(2).findViewById(R.id.row).performClick();
        Intent alternatives = shadow.getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), alternatives.getComponent().getClassName());
        // The extra defaults to 0 here, so a missing extra fails the check; a list launched with
        // this intent must then show the Social apps.
        assertEquals(12L, alternatives.getLongExtra("CategoryId", 0));
        Activity list = launch(AppListActivity.class, alternatives);
        await("the Social apps", () -> shows(list, "Chatter") && shows(list, "PhotoShare"));

        actions.get(3).findViewById(R.id.row).performClick();
        assertEquals("https://storyboard.example/", shadow.getNextStartedActivity().getDataString());

        // Share wraps an ACTION_SEND intent in a chooser, and its text ends with the catalog link
        // built from the package name.
        actions.get(4).findViewById(R.id.row).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://catalog-host.example/app/show?package_name=com.example.storyboard"));
    }

    @Test
    public void unknownPackageShowsTheServersNotFoundMessage() {
        Activity details = details("com.example.nosuch");
        // The server's not-found reply appears as a dialog with its message, and no app name is
        // ever bound.
        await("the 404 dialog", () -> dialogTexts().contains("API Not Found. Please, Try later!"));
        assertEquals("", text(details, R.id.app_name));
    }

    /** MathDrill's one build gives no bitness: its details still show it (the lists that hold it are BrowseTest's). */
    @Test
    public void aBuildWithoutBitnessIsStillOffered() {
        Activity details = details("com.example.mathdrill");
        await("MathDrill's details", () -> text(details, R.id.app_name).equals("MathDrill"));
        assertEquals("Ver. 1.0.0", text(details, R.id.app_version));
    }

    /** The 64-bit build of TalkTime 4.0.0 is the one downloaded; isProcessor32Bit() is false on x86-64 and arm64 JVMs alike. */
    @Test
    public void thirtyTwoBitBuildIsDroppedOnA64BitDevice() {
        Activity details = details("com.example.talktime");
        await("TalkTime's details", () -> text(details, R.id.app_name).equals("TalkTime"));
        assertEquals("Ver. 4.0.0", text(details, R.id.app_version));
        // The log length before the download is the mark, so only requests made by this download
        // are searched.
        int mark = serverLog().size();
        details.findViewById(R.id.download_button).performClick();
        // The download first asks for storage permission; granting it lets the download continue,
        // and waiting for the installer intent keeps the download from outliving the test.
        grantStorage(details);
        awaitInstaller(details);
        assertTrue(serverLogSince(mark).contains("GET /apps/app/apk/talktime-4.0.0-arm64-v8a -> 200"));
        assertFalse(serverLogSince(mark).stream().anyMatch(l -> l.contains("armeabi")));
    }

    /** A 32-bit ARM device (os.arch armv7l) gets TalkTime's 32-bit build. */
    @Test
    public void aThirtyTwoBitDeviceGetsTheThirtyTwoBitBuild() {
        // os.arch is a property of the whole JVM, so it is saved here and restored in finally for
        // the tests that follow.
        String arch = System.getProperty("os.arch");
        System.setProperty("os.arch", "armv7l");
        try {
            Activity details = details("com.example.talktime");
            await("TalkTime's details", () -> text(details, R.id.app_name).equals("TalkTime"));
            int mark = serverLog().size();
            details.findViewById(R.id.download_button).performClick();
            grantStorage(details);
            awaitInstaller(details);
            assertTrue(serverLogSince(mark).contains("GET /apps/app/apk/talktime-4.0.0-armeabi-v7a -> 200"));
        } finally {
            System.setProperty("os.arch", arch);
        }
    }
}

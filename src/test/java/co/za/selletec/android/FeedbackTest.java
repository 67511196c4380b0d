/*
 * Sends feedback for MailBox from two places, the details screen and the full thread opened by its
 * see-all button. It checks that each comment appears in its list, that the editor clears, and
 * that sending with an empty editor only shows a toast. Each comment embeds System.nanoTime() so
 * it is unique and can be found in lists that keep earlier feedback. The server log mark taken
 * first lets the last step count exactly the add-feedback requests for appId 9 made during this
 * test.
 */
package co.za.selletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import co.za.selletec.android.veiw.AppFeedbackActivity;

/** Feedback goes to MailBox (id 9), which no other test writes to. */
public class FeedbackTest extends AppTest {

    @Test
    public void feedbackIsSentAndListedAgainAndAnEmptyOneIsRefused() {
        Activity details = details("com.example.mailbox");
        // Waiting for the existing feedback first means the list has loaded before anything is
        // sent, so a later appearance of the comment comes from the send.
        await("MailBox's latest feedback", () -> !rowTexts(details, R.id.feedback_list_recycler_view).isEmpty());
        int mark = serverLog().size();

        details.findViewById(R.id.feedback_send_icon).performClick();
        // An empty send only shows this toast; the request count at the end shows that no request
        // was made for it.
        assertEquals("Please, write your feedback...", ShadowToast.getTextOfLatestToast());

        String fromDetails = "Inbox search is fast " + System.nanoTime();
        ((EditText) details.findViewById(R.id.feedback_text_editor)).setText(fromDetails);
        details.findViewById(R.id.feedback_send_icon).performClick();
        await("the sent feedback listed", () -> rowTexts(details, R.id.feedback_list_recycler_view).contains(fromDetails));
        assertEquals("Your feedback has sent...", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(details, R.id.feedback_text_editor));

        // "See all": the whole thread with the admin replies.
        drainStarted(details);
        details.findViewById(R.id.feedback_read_more_button).performClick();
        Activity thread = follow(details);
        assertTrue(thread instanceof AppFeedbackActivity);
        await("the thread", () -> rowTexts(thread, R.id.feedback_list_recycler_view).contains(fromDetails));
        assertTrue(rowTexts(thread, R.id.feedback_list_recycler_view).containsAll(
                List.of("The unified inbox is great.", "Admin reply: Thanks for the feedback!")));

        thread.findViewById(R.id.feedback_send_icon).performClick();
        assertEquals("Please, write your feedback...", ShadowToast.getTextOfLatestToast());
        String fromThread = "Please add folders " + System.nanoTime();
        ((EditText) thread.findViewById(R.id.feedback_text_editor)).setText(fromThread);
        thread.findViewById(R.id.feedback_send_icon).performClick();
        await("the second feedback listed", () -> rowTexts(thread, R.id.feedback_list_recycler_view).contains(fromThread));

        // Only the two written comments reached the server, not the empty ones.
        List<String> sent = serverLogSince(mark).stream().filter(l -> l.contains("/feedback/add-feedback") && l.contains("&appId=9&"))
                .collect(Collectors.toList());
        // The two matches come in send order, details first; spaces show as %20 in the logged
        // request, hence the replace.
        assertEquals(sent.toString(), 2, sent.size());
        assertTrue(sent.get(0).contains("comment=" + fromDetails.replace(" ", "%20")));
        assertTrue(sent.get(1).contains("comment=" + fromThread.replace(" ", "%20")));
    }

    @Test
    public void aThreadOpenedWithoutItsAppSaysSo() {
        // Only PackageName is passed, and the error toast is checked right after launch without
        // waiting.
        launch(AppFeedbackActivity.class, new Intent().putExtra("PackageName", "com.example.mailbox"));
        assertEquals("Something wrong happened...", ShadowToast.getTextOfLatestToast());
    }
}

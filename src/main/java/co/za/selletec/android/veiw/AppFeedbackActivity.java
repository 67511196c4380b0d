/*
 * Screen that shows an app's feedback thread and lets the user post new feedback. onCreate reads
 * the Application and Apk objects from JSON intent extras, wires the views and starts a load;
 * getFeedbacksWithAppId fetches feedback through GlobalCommonCalls, and drawFeedbackList flattens
 * it into Faq rows in tempFeedbackList, which the adapter displays. Sending posts the typed text
 * and, on success, reloads the thread. Both network paths resolve the app id the same way, show
 * the swipe-refresh spinner until their callback answers, and toggle between an empty-status panel
 * and the list.
 */
package co.za.selletec.android.veiw;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.za.selletec.android.R;
import co.za.selletec.android.applicationManger.BaseApplication;
import co.za.selletec.android.applicationManger.URLConstants;
import co.za.selletec.android.model.backendService.BCallback;
import co.za.selletec.android.model.backendService.commonCalls.GlobalCommonCalls;
import co.za.selletec.android.model.beans.Apk;
import co.za.selletec.android.model.beans.AppFeedback;
import co.za.selletec.android.model.beans.AppFeedbackResponse;
import co.za.selletec.android.model.beans.AppFeedbacksResponse;
import co.za.selletec.android.model.beans.Application;
import co.za.selletec.android.model.beans.Faq;
import co.za.selletec.android.model.handler.utilities.DialogHandler;
import co.za.selletec.android.model.handler.utilities.ObservableHandler;
import co.za.selletec.android.veiw.appdetails.adapter.FeedbackListAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AppFeedbackActivity extends AppCompatActivity {

    private static final String TAG = AppFeedbackActivity.class.getSimpleName();
    private SwipeRefreshLayout swipeRefresh;

    private EditText feedbackTextEditor;
    private ImageView feedbackSendIcon;

    private RelativeLayout feedbackListContainer;
    private RelativeLayout feedbackListStatusContainer;
    private RelativeLayout feedbackListRecyclerviewContainer;
    private RecyclerView feedbackListRecyclerView;
    private FeedbackListAdapter feedbackListAdapter;
    List<Faq> feedbackList;
    /**
     * Row list shared with FeedbackListAdapter; it is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing the same instance.
     */
    List<Faq> tempFeedbackList;

    private String packageName;
    private Application app;
    /**
     * When nonzero, used in place of app's id by both network methods; at 0 the id comes from app.
     */
    private int appId;
    /**
     * Optional APK whose id goes with sent feedback; 0 is sent when it is absent.
     */
    private Apk apkFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().trackScreenView(TAG);
        setContentView(R.layout.activity_app_feedback);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            packageName = extras.getString(URLConstants.PACKAGE_NAME);
            // Application arrives as a Gson JSON string; a missing or empty string leaves app
            // null, which makes every load and send stop with an error toast unless appId is set.
            String appJson = extras.getString(URLConstants.APPLICATION);
            if (appJson != null && !appJson.isEmpty()) {
                app = new Gson().fromJson(appJson, Application.class);
            } else {
                app = null;
            }
            String apkJson = extras.getString(URLConstants.APK);
            if (appJson != null && !appJson.isEmpty()) {
                apkFeedback = new Gson().fromJson(apkJson, Apk.class);
            } else {
                apkFeedback = null;
            }
        }

        // Without the Application extra (missing or empty, or no extras) the screen keeps its
        // own title.
        if (app != null) {
            setTitle("App Feedback: " + app.getAppName());
        }

        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        feedbackListContainer = findViewById(R.id.feedback_list_container);
        feedbackListStatusContainer = findViewById(R.id.feedback_list_status_container);
        feedbackListRecyclerviewContainer = findViewById(R.id.feedback_list_recyclerview_container);
        feedbackListRecyclerView = findViewById(R.id.feedback_list_recycler_view);

        feedbackTextEditor = findViewById(R.id.feedback_text_editor);
        feedbackSendIcon = findViewById(R.id.feedback_send_icon);

        // Pull-to-refresh reruns the same load as the initial one.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFeedbacksWithAppId();
            }
        });

        // The load starts before the lists and adapter below are created; its success callback
        // clears tempFeedbackList and notifies the adapter, so it relies on running after these
        // lines.
        getFeedbacksWithAppId();

        feedbackList = new ArrayList<>();
        tempFeedbackList = new ArrayList<>();
        tempFeedbackList.clear();
        // The adapter gets tempFeedbackList itself, so drawFeedbackList's in-place changes plus
        // notifyDataSetChanged are how rows reach the screen.
        feedbackListAdapter = new FeedbackListAdapter(this, tempFeedbackList, R.layout.cell_list_feedback, new ObservableHandler());
        LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Stacking from the end keeps rows anchored at the bottom, chat-style, matching the scroll
        // to the last row in drawFeedbackList.
        llm.setStackFromEnd(true);
        feedbackListRecyclerView.setLayoutManager(llm);
        feedbackListRecyclerView.setAdapter(feedbackListAdapter);

        // The list was just created empty, so the screen starts with the status panel shown and
        // the list hidden until the load callback swaps them.
        if (tempFeedbackList != null) {
            if (tempFeedbackList.size() > 0) {
                feedbackListStatusContainer.setVisibility(View.GONE);
                feedbackListRecyclerviewContainer.setVisibility(View.VISIBLE);
            } else {
                feedbackListStatusContainer.setVisibility(View.VISIBLE);
                feedbackListRecyclerviewContainer.setVisibility(View.GONE);
            }
        } else {
            feedbackListStatusContainer.setVisibility(View.VISIBLE);
            feedbackListRecyclerviewContainer.setVisibility(View.GONE);
        }

        feedbackSendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedbackWithAppId();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void sendFeedbackWithAppId() {
        // Whitespace-only input trims to empty and is rejected before any request.
        String comment = feedbackTextEditor.getText().toString().trim();
        if (comment.isEmpty()) {
            Toast.makeText(this, "Please, write your feedback...", Toast.LENGTH_LONG).show();
            return;
        }
        // Id resolution: a nonzero appId wins, otherwise app's id; if that still gives 0 (for
        // example when app is null), nothing is sent.
        Integer id = appId;
        if (appId == 0) {
            if (app != null)
                id = app.getId();
        }

        if(id == 0) {
            Toast.makeText(this, "Something wrong happened...", Toast.LENGTH_SHORT).show();
            return;
        }
        Integer apkId = 0;
        if(apkFeedback != null)
            apkId = apkFeedback.getId();

        Boolean faq = false;

        // The spinner stays on until the callback, which turns it off on both success and failure.
        swipeRefresh.setRefreshing(true);
        GlobalCommonCalls.addFeedback(this, comment, id, apkId, null, faq, new BCallback() {
            @Override
            public void response(boolean success, Object object) {
                // Success needs both a successful call and a non-null AppFeedback in the response;
                // only then is the input cleared and the thread reloaded.
                if (success) {
                    AppFeedbackResponse response = (AppFeedbackResponse) object;
                    if (response.getAppFeedback() != null) {
                        feedbackTextEditor.setText("");
                        Toast.makeText(AppFeedbackActivity.this, "Your feedback has sent...", Toast.LENGTH_SHORT).show();
                        getFeedbacksWithAppId();
                    } else {
                        Toast.makeText(AppFeedbackActivity.this, "Something wrong happened...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On failure the callback's object is the Throwable, whose message is shown in
                    // a one-button dialog.
                    Throwable throwable = (Throwable) object;
                    new DialogHandler(AppFeedbackActivity.this, getString(R.string.app_title_popup),
                            throwable.getMessage(), getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    private void getFeedbacksWithAppId() {
        // If the id check below returns early, it stops the spinner again.
        swipeRefresh.setRefreshing(true);
        // Uses the same id rule as sendFeedbackWithAppId: nonzero appId, else app's id, else an
        // error toast.
        Integer id = appId;
        if (appId == 0) {
            if (app != null)
                id = app.getId();
        }

        if(id == 0) {
            Toast.makeText(this, "Something wrong happened...", Toast.LENGTH_SHORT).show();
            swipeRefresh.setRefreshing(false);
            return;
        }
        Integer skip = 1;
        Integer take = 400;
        Integer apkId = 0;
        if(apkFeedback != null)
            apkId = apkFeedback.getId();

        // On success the rows are rebuilt, and the status panel and list are swapped by whether
        // any rows resulted; on failure the dialog shows the Throwable's message and the old rows
        // stay.
        GlobalCommonCalls.getAppFeedbacks(this, skip, take, id, new BCallback() {
            @Override
            public void response(boolean success, Object object) {
                if (success) {
                    AppFeedbacksResponse response = (AppFeedbacksResponse) object;
                    tempFeedbackList.clear();
                    drawFeedbackList(response.getAppFeedbacks());
                    if (tempFeedbackList != null) {
                        if (tempFeedbackList.size() > 0) {
                            feedbackListStatusContainer.setVisibility(View.GONE);
                            feedbackListRecyclerviewContainer.setVisibility(View.VISIBLE);
                        } else {
                            feedbackListStatusContainer.setVisibility(View.VISIBLE);
                            feedbackListRecyclerviewContainer.setVisibility(View.GONE);
                        }
                    } else {
                        feedbackListStatusContainer.setVisibility(View.VISIBLE);
                        feedbackListRecyclerviewContainer.setVisibility(View.GONE);
                    }
                } else {
                    Throwable throwable = (Throwable) object;
                    new DialogHandler(AppFeedbackActivity.this, getString(R.string.app_title_popup),
                            throwable.getMessage(), getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Flattens each feedback into display rows: the first Faq argument is 0 for admin text, 1 for
     * the user's comment and 2 for a separator. A feedback whose admin flag is null adds only the
     * separator, so every feedback adds at least one row and the list is empty only when comments
     * is. Example: a user comment with an admin reply, then an admin post, gives five rows: 1
     * comment, 0 "Admin reply: ...", 2 LINE, 0 "Admin: ...", 2 LINE.
     */
    private void drawFeedbackList(List<AppFeedback> comments) {
        tempFeedbackList.clear();
        for (int i = 0; i < comments.size(); i++) {
            AppFeedback appFeedback = comments.get(i);
            if (appFeedback.getAdmin() != null) {
                if (appFeedback.getAdmin()) {
                    Faq faq = new Faq(0, "Admin: " + appFeedback.getComment());
                    tempFeedbackList.add(faq);
                } else {
                    // Concatenating with "" turns a null comment into the text "null" rather than
                    // failing.
                    Faq faq = new Faq(1, "" + appFeedback.getComment());
                    tempFeedbackList.add(faq);
                    // An admin reply is shown only when it is non-empty, directly under the
                    // comment it answers.
                    if (appFeedback.getAdminComment() != null && !appFeedback.getAdminComment().isEmpty()) {
                        Faq adminReplyFaq = new Faq(0, "Admin reply: " + appFeedback.getAdminComment());
                        tempFeedbackList.add(adminReplyFaq);
                    }
                }
            }
            Faq faqHLine = new Faq(2, "LINE");
            tempFeedbackList.add(faqHLine);
        }
        // Rows changed in place, so a full data-set notification is needed; the scroll then shows
        // the newest row at the bottom.
        feedbackListAdapter.notifyDataSetChanged();
        feedbackListRecyclerView.scrollToPosition(tempFeedbackList.size() - 1);

        // Only the list panel is set here; the load callback sets the status panel afterwards.
        if (tempFeedbackList != null) {
            if (tempFeedbackList.size() > 0) {
                feedbackListRecyclerviewContainer.setVisibility(View.VISIBLE);
            } else {
                feedbackListRecyclerviewContainer.setVisibility(View.GONE);
            }
        } else {
            feedbackListRecyclerviewContainer.setVisibility(View.GONE);
        }
    }

}

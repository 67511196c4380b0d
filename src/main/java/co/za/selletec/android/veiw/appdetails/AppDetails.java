/*
 * Shows the details screen for one catalog application. It works out which app to load from the
 * launch intent (a package name, or a JSON Application drawn at once) or from a deep link (a
 * package name or a numeric id), then fetches details over the network. updateUI is the hub:
 * onCreate, both fetch callbacks, onResume and the download observer all call it, and it stores
 * app, appId and apkFeedback for the click and feedback handlers to read later. Every RecyclerView
 * is backed by a temp* list that is cleared and refilled in place, so each adapter keeps the same
 * list instance. Downloads start only after the storage permission is granted, and download
 * progress comes back through a global Observable.
 */
package co.za.selletec.android.veiw.appdetails;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.za.selletec.android.R;
import co.za.selletec.android.applicationManger.GlobalData;
import co.za.selletec.android.applicationManger.URLConstants;
import co.za.selletec.android.model.backendService.BCallback;
import co.za.selletec.android.model.backendService.commonCalls.GlobalCommonCalls;
import co.za.selletec.android.model.beans.Apk;
import co.za.selletec.android.model.beans.AppFeedback;
import co.za.selletec.android.model.beans.AppFeedbackResponse;
import co.za.selletec.android.model.beans.AppFeedbacksResponse;
import co.za.selletec.android.model.beans.Application;
import co.za.selletec.android.model.beans.ApplicationObserverUpdate;
import co.za.selletec.android.model.beans.Faq;
import co.za.selletec.android.model.beans.GetAppListItem;
import co.za.selletec.android.model.beans.GetByPackageName;
import co.za.selletec.android.model.beans.Issue;
import co.za.selletec.android.model.beans.IssueCollection;
import co.za.selletec.android.model.beans.IssueListItem;
import co.za.selletec.android.model.beans.IssueReply;
import co.za.selletec.android.model.beans.PermissionAccess;
import co.za.selletec.android.model.beans.PermissionGranted;
import co.za.selletec.android.model.beans.ProgressBarInUI;
import co.za.selletec.android.model.handler.utilities.ApplicationHandler;
import co.za.selletec.android.model.handler.utilities.DialogHandler;
import co.za.selletec.android.model.handler.utilities.NumbersUtilitiesHandler;
import co.za.selletec.android.model.handler.utilities.ObservableHandler;
import co.za.selletec.android.model.handler.utilities.animationHandler.AnimationTransactionHandler;
import co.za.selletec.android.model.handler.utilities.downloadAPKHandler.DownloadAPKHandler;
import co.za.selletec.android.model.handler.utilities.imageHandler.ImageHandler;
import co.za.selletec.android.model.handler.utilities.permissionhandler.OnPermissionRequestedListener;
import co.za.selletec.android.model.handler.utilities.permissionhandler.PermissionHandler;
import co.za.selletec.android.model.handler.utilities.recyclerViewHandler.setOnClickListenerRecyclerView;
import co.za.selletec.android.veiw.AppFeedbackActivity;
import co.za.selletec.android.veiw.appdetails.adapter.AppImageListAdapter;
import co.za.selletec.android.veiw.appdetails.adapter.FaqListAdapter;
import co.za.selletec.android.veiw.appdetails.adapter.FeedbackListAdapter;
import co.za.selletec.android.veiw.appdetails.adapter.GetAppListAdapter;
import co.za.selletec.android.veiw.appdetails.adapter.IssuesListAdapter;
import co.za.selletec.android.veiw.appdetails.adapter.SimilarAppListAdapter;
import co.za.selletec.android.veiw.main.MainActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Fetches choose their key from packageName, which wins when it is non-null, or else from appId.
 * Each updateUI call overwrites app, appId and apkFeedback, and the button, permission and
 * observer handlers read those values when they fire.
 */
public class AppDetails extends AppCompatActivity {

    private RelativeLayout appImageListStatusContainer;
    private RelativeLayout appImageListRecyclerviewContainer;
    private RecyclerView appImageListRecyclerView;
    private RelativeLayout getAppListStatusContainer;
    private RelativeLayout getAppListRecyclerviewContainer;
    private RecyclerView getAppListRecyclerView;
    private RelativeLayout similarAppListContainer;
    private RelativeLayout similarAppListStatusContainer;
    private RelativeLayout similarAppListRecyclerviewContainer;
    private RecyclerView similarAppListRecyclerView;

    private ImageView applicationBanner;
    private ImageView appIcon;
    private TextView appName;
    private TextView appVersion;
    private TextView appCategory;
    private RelativeLayout appDescriptionContainer;
    private TextView appDescription;
    private Button descriptionReadMoreButton;

    private Button downloadButton;
    private Button uninstallButton;
    private ImageView installedLogo;

    private RelativeLayout downloadAppProgressBarContainer;
    private ProgressBar downloadAppProgressBar;
    private TextView statusTextDownloadAppProgressBar;
    private TextView progressTextDownloadAppProgressBar;

    private SwipeRefreshLayout swipeRefresh;

    private RelativeLayout viewBtn;
    private TextView viewText;

    private RelativeLayout downloadBtn;
    private TextView downloadText;

    private RelativeLayout tabletBtn;
    private TextView tabletText;
    private RelativeLayout gameBtn;
    private TextView gameText;

    private RelativeLayout feedbackListContainer;
    private RelativeLayout feedbackListStatusContainer;
    private Button feedbackReadMoreButton;
    private RelativeLayout feedbackListRecyclerviewContainer;
    private RecyclerView feedbackListRecyclerView;
    List<Faq> feedbackList;
    private FeedbackListAdapter feedbackListAdapter;
    private EditText feedbackTextEditor;
    private ImageView feedbackSendIcon;

    private RelativeLayout issueListContainer;
    private RelativeLayout issueListStatusContainer;
    private RelativeLayout issueListRecyclerviewContainer;
    private RecyclerView issueListRecyclerView;
    private IssuesListAdapter issueListAdapter;

    private RelativeLayout faqListRecyclerviewContainer;
    private RecyclerView faqListRecyclerView;
    private FaqListAdapter faqListAdapter;

    /**
     * Set from the extras or from a show?package_name= deep link. When it is non-null, both the
     * first load and pull-to-refresh use getAppDetailsWithPackage.
     */
    private String packageName;

    List<String> appImageList;
    List<String> tempAppImageList;
    List<GetAppListItem> getAppList;
    List<GetAppListItem> tempGetAppList;
    private GetAppListAdapter getAppListAdapter;

    List<Application> similarAppList;
    List<Application> tempSimilarAppList;
    private SimilarAppListAdapter similarAppListAdapter;

    /**
     * Holds the rows for the feedback adapter, built by drawFeedbackList: type 0 for admin text,
     * type 1 for user text and type 2 for the LINE separator.
     */
    List<Faq> tempFeedbackList;
    /**
     * Backs the issue adapter and is indexed by the touch listener's position. The two stay in
     * step because the adapter was given this same instance and the list is only cleared and
     * refilled, never reassigned.
     */
    private List<IssueListItem> tempIssueList;
    /**
     * Holds the rows for the FAQ adapter, rebuilt by drawFaqList for the issue group that is
     * currently selected.
     */
    private List<Faq> tempFaqList;
    private PermissionHandler permissionHandler;
    /**
     * The last application passed to updateUI. The read-more button, feedback calls, onResume and
     * the observer's finished status all read it.
     */
    private Application app;
    /**
     * The APK chosen by getAPK(app, false) in updateUI. Its id goes with new feedback, and it is
     * passed as JSON to the feedback screen.
     */
    private Apk apkFeedback;
    /**
     * A value of 0 means no id is known yet. The feedback methods then fall back to app.getId(),
     * and they stop with a toast if that is also 0.
     */
    private int appId;
    /**
     * True only when this launch came from a deep link that was understood. onBackPressed then
     * opens MainActivity instead of the normal back step.
     */
    private boolean urlSent = false;
    /**
     * Kept in a field so that updateUI can unregister the previous instance before it registers a
     * new one.
     */
    private Observer downloadObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared before the link check, so that only a link parsed during this onCreate changes
        // how back behaves.
        urlSent = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // This may be null. In that case the app id path is used, unless the deep link below
            // supplies a package name.
            packageName = extras.getString(URLConstants.PACKAGE_NAME);

            String jsonApp = extras.getString(URLConstants.APPLICATION);
            // A passed-in Application lets the screen be drawn right after the fetch starts,
            // before the network answer comes back. An empty string is treated the same as no
            // extra.
            if (jsonApp!= null && !jsonApp.isEmpty()) {
                Gson gson = new Gson();
                app = gson.fromJson(jsonApp, Application.class);
            } else {
                app = null;
            }

        }

        // Deep links are handled here. A link containing show?package_name= sets packageName; a
        // link containing app/ followed by an integer sets appId, for example .../app/42 gives
        // appId 42 and urlSent true. With app/abc, neither value changes and urlSent stays false.
        // Any exception here, such as getData() returning null, is dropped, and the values from
        // the extras stand.
        try {
            Intent i = getIntent();
            if (i.getAction()!=null) {
                String url = i.getData().toString();
                if (url.contains("show?package_name=")) {
                    // split returns the pieces around each package_name=, and element 1 is the
                    // text between the first occurrence and any second one.
                    packageName = url.split("package_name=")[1];
                    urlSent = true;
                } else if (url.contains("app/")) {
                    // Element 1 is the text after the first app/. It must parse as an int, or
                    // appId keeps the value it had.
                    String id = url.split("app\\/")[1];
                    boolean isValidId = isNumericInteger(id);
                    if (isValidId) {
                        appId = Integer.parseInt(id);
                        urlSent = true;
                    }
                }
            }

        } catch (Exception e) {

        }

        AnimationTransactionHandler.pageEntrance(this);
        supportPostponeEnterTransition();
        setContentView(R.layout.activity_app_details);
        setTitle(getString(R.string.app_title_popup));

        // On Lollipop and later, the status bar is drawn opaque in red_level_5. On older versions
        // the window goes full screen instead.
        Window w = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(getResources().getColor(R.color.red_level_5));
        } else {
            w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Keeps the keyboard closed on entry, even though the feedback EditText is on screen.
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // One PermissionHandler is shared by the get-app adapter and the download button. Each
        // updateUI call replaces its result listener.
        permissionHandler = new PermissionHandler();
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        installedLogo = findViewById(R.id.installed_logo);
        downloadButton = findViewById(R.id.download_button);
        uninstallButton = findViewById(R.id.uninstall_button);

        appImageListStatusContainer = findViewById(R.id.app_image_list_status_container);
        appImageListRecyclerviewContainer = findViewById(R.id.app_image_list_recyclerview_container);
        appImageListRecyclerView = findViewById(R.id.app_image_list_recycler_view);

        getAppListStatusContainer = findViewById(R.id.get_app_list_status_container);
        getAppListRecyclerviewContainer = findViewById(R.id.get_app_list_recyclerview_container);
        getAppListRecyclerView = findViewById(R.id.get_app_list_recycler_view);

        similarAppListContainer = findViewById(R.id.similar_app_list_container);
        similarAppListStatusContainer = findViewById(R.id.similar_app_list_status_container);
        similarAppListRecyclerviewContainer = findViewById(R.id.similar_app_list_recyclerview_container);
        similarAppListRecyclerView = findViewById(R.id.similar_app_list_recycler_view);

        feedbackReadMoreButton = findViewById(R.id.feedback_read_more_button);
        feedbackListContainer = findViewById(R.id.feedback_list_container);
        feedbackListStatusContainer = findViewById(R.id.feedback_list_status_container);
        feedbackListRecyclerviewContainer = findViewById(R.id.feedback_list_recyclerview_container);
        feedbackListRecyclerView = findViewById(R.id.feedback_list_recycler_view);
        feedbackTextEditor = findViewById(R.id.feedback_text_editor);
        feedbackSendIcon = findViewById(R.id.feedback_send_icon);

        issueListContainer = findViewById(R.id.issue_list_container);
        issueListStatusContainer = findViewById(R.id.issue_list_status_container);
        issueListRecyclerviewContainer = findViewById(R.id.issue_list_recyclerview_container);
        issueListRecyclerView = findViewById(R.id.issue_list_recycler_view);

        faqListRecyclerviewContainer = findViewById(R.id.faq_list_recyclerview_container);
        faqListRecyclerView = findViewById(R.id.faq_list_recycler_view);

        applicationBanner = findViewById(R.id.application_banner);
        appIcon = findViewById(R.id.appIcon);
        appName = findViewById(R.id.app_name);
        appCategory = findViewById(R.id.app_category);
        appVersion = findViewById(R.id.app_version);
        appDescriptionContainer = findViewById(R.id.app_description_container);
        appDescription = findViewById(R.id.app_description);
        descriptionReadMoreButton = findViewById(R.id.description_read_more_button);

        downloadAppProgressBarContainer = findViewById(R.id.download_app_progress_bar_container);
        downloadAppProgressBar = findViewById(R.id.download_app_progress_bar);
        statusTextDownloadAppProgressBar = findViewById(R.id.status_text_download_app_progress_bar);
        progressTextDownloadAppProgressBar = findViewById(R.id.progress_text_download_app_progress_bar);
        // The progress area stays hidden until a download starts or the observer reports progress.
        // The similar-apps section stays hidden until a fetch returns at least one app.
        downloadAppProgressBarContainer.setVisibility(View.GONE);
        similarAppListContainer.setVisibility(View.GONE);

        viewBtn = findViewById(R.id.viewBtn);
        viewText = findViewById(R.id.viewText);

        downloadBtn = findViewById(R.id.downloadBtn);
        downloadText = findViewById(R.id.downloadText);

        tabletBtn = findViewById(R.id.tabletBtn);
        tabletText = findViewById(R.id.tabletText);

        gameBtn = findViewById(R.id.gameBtn);
        gameText = findViewById(R.id.gameText);

        installedLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(AppDetails.this, getString(R.string.installed_in_device), Toast.LENGTH_LONG).show();
            }
        });

        // Uses the button's selected state as the flag, switching between the full description and
        // two ellipsized lines.
        descriptionReadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!descriptionReadMoreButton.isSelected()) {
                    appDescription.setMaxLines(Integer.MAX_VALUE);
                    appDescription.setEllipsize(null);
                    descriptionReadMoreButton.setText("Read less");
                    descriptionReadMoreButton.setSelected(true);
                } else {
                    appDescription.setMaxLines(2);
                    appDescription.setEllipsize(TextUtils.TruncateAt.END);
                    descriptionReadMoreButton.setText("Read more");
                    descriptionReadMoreButton.setSelected(false);
                }
            }
        });

        appImageList = new ArrayList<>();
        tempAppImageList = new ArrayList<>();
        tempAppImageList.clear();
        for (int i = 0; i < 20; i++) {
            tempAppImageList.add("test 1");
        }

        if (tempAppImageList != null) {
            if (tempAppImageList.size() > 0) {
                appImageListStatusContainer.setVisibility(View.GONE);
                appImageListRecyclerviewContainer.setVisibility(View.VISIBLE);
            } else {
                appImageListStatusContainer.setVisibility(View.VISIBLE);
                appImageListRecyclerviewContainer.setVisibility(View.GONE);
            }
        } else {
            appImageListStatusContainer.setVisibility(View.VISIBLE);
            appImageListRecyclerviewContainer.setVisibility(View.GONE);
        }

        AppImageListAdapter appImageListAdapter = new AppImageListAdapter(AppDetails.this, tempAppImageList, R.layout.cell_list_image_app, new ObservableHandler());
        appImageListRecyclerView.setLayoutManager(new LinearLayoutManager(AppDetails.this, RecyclerView.HORIZONTAL, false));
        appImageListRecyclerView.setAdapter(appImageListAdapter);

        getAppList = new ArrayList<>();
        tempGetAppList = new ArrayList<>();
        // The adapter holds tempGetAppList itself, so updateUI must refill this same list and not
        // assign a new one.
        getAppListAdapter = new GetAppListAdapter(AppDetails.this, tempGetAppList, R.layout.cell_list_app_get, permissionHandler);
        getAppListRecyclerView.setLayoutManager(new LinearLayoutManager(AppDetails.this, RecyclerView.HORIZONTAL, false));
        getAppListRecyclerView.setAdapter(getAppListAdapter);

        similarAppList = new ArrayList<>();
        tempSimilarAppList = new ArrayList<>();
        tempSimilarAppList.clear();

        // Starts empty. The fetch callbacks replace its contents and then decide whether the
        // similar-apps section is shown.
        similarAppListAdapter = new SimilarAppListAdapter(AppDetails.this, tempSimilarAppList, R.layout.cell_list_similar_app, new ObservableHandler());
        similarAppListRecyclerView.setLayoutManager(new LinearLayoutManager(AppDetails.this, RecyclerView.HORIZONTAL, false));
        similarAppListRecyclerView.setAdapter(similarAppListAdapter);

        feedbackList = new ArrayList<>();
        tempFeedbackList = new ArrayList<>();
        tempFeedbackList.clear();
        // A vertical list whose rows come from drawFeedbackList, after getFeedbacksWithAppId
        // returns.
        feedbackListAdapter = new FeedbackListAdapter(AppDetails.this, tempFeedbackList, R.layout.cell_list_feedback, new ObservableHandler());
        feedbackListRecyclerView.setLayoutManager(new LinearLayoutManager(AppDetails.this, RecyclerView.VERTICAL, false));
        feedbackListRecyclerView.setAdapter(feedbackListAdapter);

        // At creation the list is always empty, so the empty-state view shows and the read-more
        // button stays hidden until feedback arrives.
        if (tempFeedbackList != null) {
            if (tempFeedbackList.size() > 0) {
                feedbackListStatusContainer.setVisibility(View.GONE);
                feedbackReadMoreButton.setVisibility(View.VISIBLE);
                feedbackListRecyclerviewContainer.setVisibility(View.VISIBLE);
            } else {
                feedbackListStatusContainer.setVisibility(View.VISIBLE);
                feedbackReadMoreButton.setVisibility(View.GONE);
                feedbackListRecyclerviewContainer.setVisibility(View.GONE);
            }
        } else {
            feedbackListStatusContainer.setVisibility(View.VISIBLE);
            feedbackReadMoreButton.setVisibility(View.GONE);
            feedbackListRecyclerviewContainer.setVisibility(View.GONE);
        }

        tempIssueList = new ArrayList<>();
        tempIssueList.clear();

        // These starting entries are discarded once updateUI runs, because it clears tempIssueList
        // and rebuilds it from the chosen APK's issues.
        tempIssueList.add(new IssueListItem(IssueListItem.MAP, R.drawable.issue_map, getString(R.string.map)));
        tempIssueList.add(new IssueListItem(IssueListItem.LOCATION, R.drawable.issue_location, getString(R.string.location)));
        tempIssueList.add(new IssueListItem(IssueListItem.PUSH_NOTIFICATION, R.drawable.issue_push_notification, getString(R.string.push_notification)));
        tempIssueList.add(new IssueListItem(IssueListItem.ACCOUNT_SIGN_IN, R.drawable.issue_account, getString(R.string.account_sign_in)));
        tempIssueList.add(new IssueListItem(IssueListItem.ANALYTICS, R.drawable.issue_analytics, getString(R.string.analytics)));
        tempIssueList.add(new IssueListItem(IssueListItem.ADS, R.drawable.issue_ads, getString(R.string.ads)));
        tempIssueList.add(new IssueListItem(IssueListItem.IN_APP_PURCHASES, R.drawable.issue_in_app_purchases, getString(R.string.in_app_purchases)));
        tempIssueList.add(new IssueListItem(IssueListItem.WALLET, R.drawable.issue_wallet, getString(R.string.analytics)));

        // The status view is hidden in every branch. Only the list container changes with the item
        // count.
        if (tempIssueList != null) {
            if (tempIssueList.size() > 0) {
                issueListStatusContainer.setVisibility(View.GONE);
                issueListRecyclerviewContainer.setVisibility(View.VISIBLE);
            } else {
                issueListStatusContainer.setVisibility(View.GONE);
                issueListRecyclerviewContainer.setVisibility(View.GONE);
            }
        } else {
            issueListStatusContainer.setVisibility(View.GONE);
            issueListRecyclerviewContainer.setVisibility(View.GONE);
        }

        issueListAdapter = new IssuesListAdapter(AppDetails.this, tempIssueList, R.layout.cell_list_issue, new ObservableHandler());
        issueListRecyclerView.setLayoutManager(new LinearLayoutManager(AppDetails.this, RecyclerView.HORIZONTAL, false));
        issueListRecyclerView.setAdapter(issueListAdapter);

        // Tapping an item toggles it and redraws the FAQ list for it. Tapping the item that is
        // already selected deselects it, which empties the FAQ list.
        issueListRecyclerView.addOnItemTouchListener(new setOnClickListenerRecyclerView.RecyclerTouchListener(AppDetails.this, issueListRecyclerView, new setOnClickListenerRecyclerView.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                IssueListItem issueListItem = tempIssueList.get(position);
                // The toggle has to come before drawFaqList, because drawFaqList builds rows only
                // when the item is selected.
                issueListItem.setSelected(!issueListItem.isSelected());
                issueListAdapter.notifyItemChanged(position);
                drawFaqList(issueListItem);

                // Only one issue type can be selected at a time
                for (int i = 0; i < tempIssueList.size(); i++) {
                    IssueListItem issueListItemAll = tempIssueList.get(i);
                    if (!(position == i)) {
                        issueListItemAll.setSelected(false);
                    }
                }
                // A full refresh is needed because the loop above may have deselected items other
                // than the one at the tapped position.
                issueListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        tempFaqList = new ArrayList<>();
        tempFaqList.clear();

        // FAQ visibility follows the size of the issue list, not of the FAQ list, and drawFaqList
        // uses the same rule.
        if (tempIssueList != null) {
            if (tempIssueList.size() > 0) {
                faqListRecyclerviewContainer.setVisibility(View.VISIBLE);
            } else {
                faqListRecyclerviewContainer.setVisibility(View.GONE);
            }
        } else {
            faqListRecyclerviewContainer.setVisibility(View.GONE);
        }

        faqListAdapter = new FaqListAdapter(AppDetails.this, tempFaqList, R.layout.cell_list_faq, new ObservableHandler());
        faqListRecyclerView.setLayoutManager(new LinearLayoutManager(AppDetails.this, RecyclerView.VERTICAL, false));
        faqListRecyclerView.setAdapter(faqListAdapter);

        // Repeats the same fetch as the first load. Each fetch callback turns the spinner off on
        // success and on failure.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (packageName != null) {
                    getAppDetailsWithPackage();
                } else {
                    getAppDetailsWithAppId();
                }
            }
        });

        // The server result calls updateUI when it returns. If an Application came in the extras,
        // the call below draws it in the meantime.
        if (packageName != null) {
            getAppDetailsWithPackage();
        } else {
            getAppDetailsWithAppId();
        }

        if (app != null) {
            updateUI(app);
        }

        // The image section stays hidden from here on, because updateUI never touches it. The
        // issue section is shown again only when updateUI finds issues on the chosen APK.
        appImageListRecyclerviewContainer.setVisibility(View.GONE);
        issueListContainer.setVisibility(View.GONE);
        feedbackSendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFeedbackWithAppId();
            }
        });

        // Relies on app being set. The button is made visible only after getFeedbacksWithAppId
        // finds rows, and that call runs from updateUI after the field is assigned.
        feedbackReadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppDetails.this, AppFeedbackActivity.class);
                intent.putExtra(URLConstants.PACKAGE_NAME, app.getPackageName());
                Gson gson = new Gson();
                String json = gson.toJson(app);
                intent.putExtra(URLConstants.APPLICATION, json);
                json = gson.toJson(apkFeedback);
                intent.putExtra(URLConstants.APK, json);
                startActivity(intent);
            }
        });

    }

    /**
     * Fetches by packageName. On success it draws the first application in the response and
     * replaces the similar-apps list. On failure it draws an empty Application only if nothing has
     * been shown yet, then shows the error message in a dialog.
     */
    private void getAppDetailsWithPackage() {
        GlobalCommonCalls.getAppDetails(AppDetails.this, packageName, new BCallback() {
            @Override
            public void response(boolean status, Object call) {
                if (status) {
                    GetByPackageName getByPackageName = (GetByPackageName) call;
                    // Takes the first entry, so a successful response must hold at least one
                    // application.
                    app = getByPackageName.getApplications().get(0);
                    updateUI(app);

                    tempSimilarAppList.clear();
                    tempSimilarAppList.addAll(getByPackageName.getSimilarApplications());
                    similarAppListAdapter.notifyDataSetChanged();
                    // The section appears only when at least one similar app arrived. When the
                    // list is empty, the whole container is hidden, including its status view.
                    if (tempSimilarAppList != null) {
                        if (tempSimilarAppList.size() > 0) {
                            similarAppListContainer.setVisibility(View.VISIBLE);
                            similarAppListStatusContainer.setVisibility(View.GONE);
                            similarAppListRecyclerviewContainer.setVisibility(View.VISIBLE);
                        } else {
                            similarAppListContainer.setVisibility(View.GONE);
                            similarAppListStatusContainer.setVisibility(View.VISIBLE);
                            similarAppListRecyclerviewContainer.setVisibility(View.GONE);
                        }
                    } else {
                        similarAppListContainer.setVisibility(View.GONE);
                        similarAppListStatusContainer.setVisibility(View.VISIBLE);
                        similarAppListRecyclerviewContainer.setVisibility(View.GONE);
                    }

                } else {
                    if (app == null) {
                        // A blank Application lets updateUI run its usual path, so the screen
                        // fills with empty values rather than staying untouched.
                        updateUI(new Application());
                    }
                    Throwable throwable = (Throwable) call;
                    new DialogHandler(AppDetails.this, getString(R.string.app_title_popup), throwable.getMessage(), getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                // Runs for both outcomes, so the pull-to-refresh spinner stops once the answer
                // arrives.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Works like getAppDetailsWithPackage but looks the app up by appId. The application goes into
     * a local variable, and updateUI copies it into this.app.
     */
    private void getAppDetailsWithAppId() {
        GlobalCommonCalls.getAppDetailsById(AppDetails.this, appId, new BCallback() {
            @Override
            public void response(boolean status, Object call) {
                if (status) {
                    GetByPackageName getByPackageName = (GetByPackageName) call;
                    Application app = getByPackageName.getApplications().get(0);
                    updateUI(app);

                    tempSimilarAppList.clear();
                    tempSimilarAppList.addAll(getByPackageName.getSimilarApplications());
                    similarAppListAdapter.notifyDataSetChanged();
                    if (tempSimilarAppList != null) {
                        if (tempSimilarAppList.size() > 0) {
                            similarAppListContainer.setVisibility(View.VISIBLE);
                            similarAppListStatusContainer.setVisibility(View.GONE);
                            similarAppListRecyclerviewContainer.setVisibility(View.VISIBLE);
                        } else {
                            similarAppListContainer.setVisibility(View.GONE);
                            similarAppListStatusContainer.setVisibility(View.VISIBLE);
                            similarAppListRecyclerviewContainer.setVisibility(View.GONE);
                        }
                    } else {
                        similarAppListContainer.setVisibility(View.GONE);
                        similarAppListStatusContainer.setVisibility(View.VISIBLE);
                        similarAppListRecyclerviewContainer.setVisibility(View.GONE);
                    }

                } else {
                    // This app is the field: the local of the same name exists only in the success
                    // branch.
                    if (app == null) {
                        updateUI(new Application());
                    }
                    Throwable throwable = (Throwable) call;
                    new DialogHandler(AppDetails.this, getString(R.string.app_title_popup), throwable.getMessage(), getString(R.string.ok), new DialogInterface.OnClickListener() {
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
     * Posts the trimmed text of the feedback box. The app id comes from the field, or from app
     * when the field is 0. When there is no APK or its id is 0, null is sent for the APK id. On
     * success the box is cleared and the feedback list is loaded again.
     */
    private void sendFeedbackWithAppId() {
        String message = feedbackTextEditor.getText().toString().trim();

        // Text made only of whitespace counts as empty after trim, so no request is sent.
        if (message.isEmpty()) {
            Toast.makeText(AppDetails.this, "Please, write your feedback...", Toast.LENGTH_LONG).show();
            return;
        }

        Integer appId = AppDetails.this.appId;
        if (appId == 0 && app != null) {
            appId = app.getId();
        }

        if (appId == 0) {
            Toast.makeText(AppDetails.this, "Something wrong happened...!", Toast.LENGTH_SHORT).show();
            return;
        }

        Apk apk = this.apkFeedback;

        Integer apkId = 0;
        if (apk != null) {
            apkId = apk.getId();
        }

        // The server gets null, not 0, when no APK is known.
        if (apkId == 0) {
            apkId = null;
        }

        // Feedback from this screen is always sent with anonymous set to false.
        Boolean anonymous = false;

        GlobalCommonCalls.addFeedback(AppDetails.this, message, appId, apkId, null, anonymous, new BCallback() {
            @Override
            public void response(boolean status, Object call) {
                if (status) {
                    AppFeedbackResponse response = (AppFeedbackResponse) call;
                    // A success status alone is not enough. The response must also carry the
                    // created feedback before the box is cleared.
                    if (response.getAppFeedback() != null) {
                        feedbackTextEditor.setText("");
                        Toast.makeText(AppDetails.this, "Your feedback has sent...", Toast.LENGTH_SHORT).show();
                        getFeedbacksWithAppId();
                    } else {
                        Toast.makeText(AppDetails.this, "Something wrong happened...", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Throwable throwable = (Throwable) call;
                    new DialogHandler(AppDetails.this, getString(R.string.app_title_popup), throwable.getMessage(), getString(R.string.ok), new DialogInterface.OnClickListener() {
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
     * Requests feedback for the current app id, with the arguments 1 and 4, and rebuilds the
     * feedback rows. It then shows the list and the read-more button, or the empty-state view,
     * depending on whether any row was built. It stops early with a toast if no app id is known.
     */
    private void getFeedbacksWithAppId() {

        Integer appId = AppDetails.this.appId;
        if (appId == 0 && app != null) {
            appId = app.getId();
        }

        if (appId == 0) {
            Toast.makeText(AppDetails.this, "Something wrong happened...", Toast.LENGTH_SHORT).show();
            return;
        }

        GlobalCommonCalls.getAppFeedbacks(AppDetails.this, 1, 4, appId, new BCallback() {
            @Override
            public void response(boolean status, Object call) {
                if (status) {
                    AppFeedbacksResponse response = (AppFeedbacksResponse) call;
                    tempFeedbackList.clear();
                    drawFeedbackList(response.getAppFeedbacks());

                    if (tempFeedbackList != null) {
                        if (tempFeedbackList.size() > 0) {
                            feedbackListStatusContainer.setVisibility(View.GONE);
                            feedbackReadMoreButton.setVisibility(View.VISIBLE);
                            feedbackListRecyclerviewContainer.setVisibility(View.VISIBLE);
                        } else {
                            feedbackListStatusContainer.setVisibility(View.VISIBLE);
                            feedbackReadMoreButton.setVisibility(View.GONE);
                            feedbackListRecyclerviewContainer.setVisibility(View.GONE);
                        }
                    } else {
                        feedbackListStatusContainer.setVisibility(View.VISIBLE);
                        feedbackReadMoreButton.setVisibility(View.GONE);
                        feedbackListRecyclerviewContainer.setVisibility(View.GONE);
                    }

                } else {
                    Throwable throwable = (Throwable) call;
                    new DialogHandler(AppDetails.this, getString(R.string.app_title_popup), throwable.getMessage(), getString(R.string.ok), new DialogInterface.OnClickListener() {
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
     * Turns each AppFeedback into rows. An admin entry gives one type 0 row starting with Admin:.
     * A user entry gives a type 1 row, plus a type 0 Admin reply: row when an admin comment
     * exists. For example, one user comment with a reply gives three rows, of types 1, 0 and 2.
     */
    private void drawFeedbackList(List<AppFeedback> tempAppFeedbacks) {
        tempFeedbackList.clear();
        for (int i = 0; i < tempAppFeedbacks.size(); i++) {
            AppFeedback appFeedback = tempAppFeedbacks.get(i);
            // An entry whose admin flag is null adds no text row, only the separator below.
            if (appFeedback.getAdmin() != null) {
                if (appFeedback.getAdmin()) {
                    tempFeedbackList.add(new Faq(0, "Admin: " + appFeedback.getComment()));
                } else {
                    tempFeedbackList.add(new Faq(1, "" + appFeedback.getComment()));
                    if (appFeedback.getAdminComment() != null && !appFeedback.getAdminComment().isEmpty()) {
                        tempFeedbackList.add(new Faq(0, "Admin reply: " + appFeedback.getAdminComment()));
                    }
                }
            }
            // A separator follows every entry, so n entries always give at least n rows.
            tempFeedbackList.add(new Faq(2, "LINE"));
        }
        feedbackListAdapter.notifyDataSetChanged();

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

    /**
     * Decides bitness from os.arch. armv8l counts as 32-bit, aarch64 as 64-bit, and any other
     * value counts as 32-bit unless it contains 64. For example, x86_64 gives false and i686 gives
     * true.
     */
    public static boolean isProcessor32Bit() {
        String arch = System.getProperty("os.arch");
        if (arch.equalsIgnoreCase("armv8l")) {
            return true;
        } else if (arch.equalsIgnoreCase("aarch64")) {
            return false;
        }
        return !arch.contains("64");
    }

    /**
     * Draws everything for one application and rewires the handlers. It prunes and picks APKs,
     * stores app, appId and apkFeedback, reloads feedback, and sets the buttons from the installed
     * state. It then registers the observer and fills the images, text, get-app actions, badges,
     * counters and issue lists. It runs again on every resume and after each finished download, so
     * every step replaces content and never appends to it.
     */
    private void updateUI(Application app) {


        // On a 64-bit device, APKs flagged 32-bit are removed from app's own list, so the
        // Application object keeps this change. The i-- step makes up for the shift after each
        // remove, so no element is skipped. On a 32-bit device nothing is removed.
        if (app.getApks() != null) {
            for (int i = 0; i < app.getApks().size(); i++) {
                Apk apk = app.getApks().get(i);
                if (!isProcessor32Bit()) {//if the phone is 64bit
                    if (Boolean.TRUE.equals(apk.getBit32())) {// if the apk is 32 bit
                        app.getApks().remove(i);
                        i--;
                    }
                }
            }
        }

        // Passing false skips APKs whose status lookup id is 2. The issue section further down
        // uses true instead.
        Apk apk = getAPK(app, false);
        String installedVersion = null;

        this.app = app;
        this.appId = app.getId();
        this.apkFeedback = apk;
        // The feedback request reads appId and app, so it must come after both fields are
        // assigned.
        getFeedbacksWithAppId();

        // The listener below captures installed, so the button's action matches the label chosen
        // here until updateUI runs again.
        boolean installed = ApplicationHandler.isApplicationInstalled(this, app.getPackageName());
        downloadButton.setEnabled(true);
        if (installed) {
            installedVersion = ApplicationHandler.getApplicationVersionName(this, app.getPackageName());
            uninstallButton.setVisibility(View.VISIBLE);
            installedLogo.setVisibility(View.VISIBLE);
            downloadButton.setText("Open");
        } else {
            uninstallButton.setVisibility(View.GONE);
            installedLogo.setVisibility(View.GONE);
            downloadButton.setText("Download");
            // When the app is not installed, the label is chosen in this order: Download if there
            // is a usable APK URL, External Link if there is a jump link, and otherwise the
            // disabled coming Soon.
            if (apk == null || apk.getApkUrl() == null || apk.getApkUrl().isEmpty()) {
                if (app.getAppJumpLink() != null && !app.getAppJumpLink().isEmpty()) {
                    downloadButton.setText("External Link");
                } else {
                    downloadButton.setEnabled(false);
                    downloadButton.setText("coming Soon");
                }
            }
        }

        // Status 0 = preparing, 1 = downloading, 2 = finished; one observer a screen, the last
        // updateUI's, removed when the screen is destroyed
        GlobalData.getDownloadingApplicationObserver().deleteObserver(downloadObserver);
        // Compares each update with the app captured by this updateUI call and ignores updates for
        // other packages. A failed cast or a null inside the update is dropped by the catch.
        downloadObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                try {
                    ApplicationObserverUpdate applicationObserverUpdate = (ApplicationObserverUpdate) arg;
                    if (applicationObserverUpdate.getApplication().getPackageName().equals(app.getPackageName())) {
                        if (applicationObserverUpdate.getStatus() == 0 || applicationObserverUpdate.getStatus() == 1) {
                            downloadButton.setText(getString(R.string.downloading));
                            downloadButton.setEnabled(false);
                            int progress = applicationObserverUpdate.getProgress();
                            downloadAppProgressBarContainer.setVisibility(View.VISIBLE);
                            if (applicationObserverUpdate.getStatus() == 0) {
                                statusTextDownloadAppProgressBar.setText(getString(R.string.preparing));
                                downloadButton.setText(getString(R.string.preparing));
                            } else if (applicationObserverUpdate.getStatus() == 1) {
                                statusTextDownloadAppProgressBar.setText(getString(R.string.downloading));
                                downloadButton.setText(getString(R.string.downloading));
                            }
                            // Progress is shown as a percentage against a fixed maximum of 100.
                            // For example, 37 shows 37% with the bar about a third full.
                            progressTextDownloadAppProgressBar.setText(progress + "%");
                            downloadAppProgressBar.setIndeterminate(false);
                            downloadAppProgressBar.setMax(100);
                            downloadAppProgressBar.setProgress(progress);
                        } else if (applicationObserverUpdate.getStatus() == 2) {
                            if (app != null) {
                                // The full redraw checks the installed state again, which resets
                                // the button label, its action and the uninstall button.
                                updateUI(app);
                                downloadAppProgressBarContainer.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        };
        GlobalData.getDownloadingApplicationObserver().addObserver(downloadObserver);

        // Replaces any earlier listener. If the app is installed, it launches the app when the
        // package manager has a launch intent for it. Otherwise it disables the button and either
        // requests storage permission, with the download starting in the permission listener, or
        // opens the jump link in a viewer.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (installed) {
                    Intent i = getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                    if (i != null) {
                        startActivity(i);
                    }
                } else {
                    installedLogo.setVisibility(View.GONE);
                    downloadButton.setText(getString(R.string.downloading));
                    downloadButton.setEnabled(false);
                    if (apk != null && apk.getApkUrl() != null && !apk.getApkUrl().isEmpty()) {
                        List<PermissionAccess> permissions = new ArrayList<>();
                        permissions.add(new PermissionAccess(android.Manifest.permission.WRITE_EXTERNAL_STORAGE));
                        permissionHandler.requestPermission(AppDetails.this, permissions);
                    } else {
                        // Reached only when the APK has no URL. In that case the button was left
                        // enabled only if a jump link exists, because coming Soon disables it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getAppJumpLink()));
                        startActivity(intent);
                    }
                }
            }
        });

        // Each updateUI call replaces this listener, so a download always uses the app and APK of
        // the latest draw. For each granted WRITE_EXTERNAL_STORAGE entry, it shows the progress
        // area at 0% and starts DownloadAPKHandler on the catalog APK path plus the file name,
        // trimmed and with non-breaking spaces removed.
        permissionHandler.setOnPermissionRequestedListener(new OnPermissionRequestedListener() {
            @Override
            public void permissionRequested(List<PermissionGranted> permissionAccessList) {
                for (int i = 0; i < permissionAccessList.size(); i++) {
                    PermissionGranted permissionGranted = permissionAccessList.get(i);
                    if (permissionGranted.getPermission().equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && permissionGranted.isGranted()) {
                        ProgressBarInUI progressBarInUI = new ProgressBarInUI(downloadAppProgressBarContainer, downloadAppProgressBar, statusTextDownloadAppProgressBar, progressTextDownloadAppProgressBar);
                        progressBarInUI.getProgressBarContainer().setVisibility(View.VISIBLE);
                        progressBarInUI.getStatus().setText(AppDetails.this.getString(R.string.loading));
                        progressBarInUI.getProgress().setText("0%");
                        new DownloadAPKHandler().downloadAPK(AppDetails.this, app, "https://proxy.catalog-host.example/apps/app/apk/" + apk.getApkUrl().trim().replace("\u00A0", ""), progressBarInUI);
                    }
                }
            }

            @Override
            public void permissionRequestedOneByOne(PermissionGranted permissionGranted) {

            }
        });

        // Opens the system uninstall screen through ACTION_DELETE with a package: URI built from
        // the current package name.
        uninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri packageUri = Uri.parse("package:" + app.getPackageName());
                Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
                startActivity(intent);
            }
        });

        // The icon and banner names are added to the end of the catalog image paths. Without a
        // name, the icon falls back to the bundled logo and the banner is cleared with resource 0.
        if (app.getAppIcon() != null && !app.getAppIcon().isEmpty()) {
            ImageHandler.loadImageWithGlideAnimationTransaction(AppDetails.this, AppDetails.this, "https://proxy.catalog-host.example/apps/app/images/appicons/" + app.getAppIcon(), appIcon);
        } else {
            appIcon.setImageResource(R.drawable.logo_red_noboarder);
        }

        if (app.getAppBannerImage() != null && !app.getAppBannerImage().isEmpty()) {
            ImageHandler.loadImageWithGlide(AppDetails.this, "https://proxy.catalog-host.example/apps/app/images/banner/" + app.getAppBannerImage(), applicationBanner);
        } else {
            applicationBanner.setImageResource(0);
        }

        // An empty or missing name clears the field, so a name from an earlier draw does not stay
        // on screen.
        if (app.getAppName() != null && !app.getAppName().isEmpty()) {
            appName.setText(app.getAppName());
        } else {
            appName.setText("");
        }

        // Once the category lookup object exists, its name must be non-null, because isEmpty is
        // called on it directly.
        if (app.getAppCategoryLookupId() != null && !app.getAppCategoryLookupId().getAppCategoryName().isEmpty()) {
            appCategory.setVisibility(View.VISIBLE);
            appCategory.setText(app.getAppCategoryLookupId().getAppCategoryName());
        } else {
            appCategory.setVisibility(View.GONE);
            appCategory.setText("");
        }

        if (app.getAppDescription() != null && !app.getAppDescription().isEmpty()) {
            appDescription.setText(app.getAppDescription());
            appDescription.setVisibility(View.VISIBLE);
            appDescriptionContainer.setVisibility(View.VISIBLE);
        } else {
            appDescriptionContainer.setVisibility(View.GONE);
            appDescription.setText("");
        }

        // The get-app actions are rebuilt from scratch on each call. There are download (0), quick
        // app (1), alternative (2), website (3) and share (4) entries, and each is added only when
        // its source field is set.
        if (tempGetAppList != null) {
            tempGetAppList.clear();

            // If APK version 2.1 is chosen while 2.0 is installed, two lines show: Ver. 2.1 and
            // Current Ver. 2.0. With no chosen APK, only the installed version is shown, or
            // nothing at all.
            if (apk != null) {
                if (apk.getApkVersion() != null && !apk.getApkVersion().isEmpty()) {
                    appVersion.setVisibility(View.VISIBLE);
                    if (installed) {
                        appVersion.setText("Ver. " + apk.getApkVersion() + "\nCurrent Ver. " + installedVersion);
                    } else {
                        appVersion.setText("Ver. " + apk.getApkVersion());
                    }
                } else {
                    appVersion.setVisibility(View.GONE);
                    appVersion.setText("");
                }
            } else {
                if (installedVersion != null) {
                    appVersion.setVisibility(View.VISIBLE);
                    appVersion.setText("Current Ver. " + installedVersion);
                } else {
                    appVersion.setVisibility(View.GONE);
                }
            }

            if (apk != null && apk.getApkUrl() != null && !apk.getApkUrl().isEmpty()) {

                // An uploaded APK gets the catalog APK path added before its URL. Otherwise the
                // stored URL is used as it is.
                if (apk.getApkUploaded()) {
                    tempGetAppList.add(new GetAppListItem(0, R.drawable.download, getString(R.string.download), "https://proxy.catalog-host.example/apps/app/apk/" + apk.getApkUrl().trim()).setApplication(app).setApkUploaded(apk.getApkUploaded()));
                } else {
                    tempGetAppList.add(new GetAppListItem(0, R.drawable.download, getString(R.string.download), apk.getApkUrl().trim()).setApplication(app).setApkUploaded(apk.getApkUploaded()));
                }
            } else {
                // Without an APK URL, the download entry points at the jump link and does not
                // carry the application.
                if (app.getAppJumpLink() != null && !app.getAppJumpLink().isEmpty()) {
                    tempGetAppList.add(new GetAppListItem(0, R.drawable.download, getString(R.string.download), app.getAppJumpLink().trim()));
                }
            }

            if (app.getRpkUrl() != null && !app.getRpkUrl().isEmpty()) {
                tempGetAppList.add(new GetAppListItem(1, R.drawable.icon_flash_512, getString(R.string.quick_app), app.getRpkUrl().trim()));
            }
            if (app.getAppCategoryLookupId() != null && !app.getAppCategoryLookupId().getAppCategoryName().isEmpty()) {
                tempGetAppList.add(new GetAppListItem(2, R.drawable.alternative, getString(R.string.alternative_app), app.getAppCategoryLookupId().getAppCategoryName().trim()).setApplication(app));
            }

            if (app.getAppWebsite() != null && !app.getAppWebsite().isEmpty()) {
                tempGetAppList.add(new GetAppListItem(3, R.drawable.website, getString(R.string.website), app.getAppWebsite().trim()));
            }

            if (app.getPackageName() != null && !app.getPackageName().isEmpty()) {
                // The share entry carries a public show?package_name= link, the same form that
                // onCreate parses as a deep link.
                tempGetAppList.add(new GetAppListItem(4, R.drawable.share, getString(R.string.share), "https://catalog-host.example/app/show?package_name=" + app.getPackageName()));
            }

            getAppListAdapter.notifyDataSetChanged();

            if (tempGetAppList != null) {
                if (tempGetAppList.size() > 0) {
                    getAppListStatusContainer.setVisibility(View.GONE);
                    getAppListRecyclerviewContainer.setVisibility(View.VISIBLE);
                } else {
                    getAppListStatusContainer.setVisibility(View.VISIBLE);
                    getAppListRecyclerviewContainer.setVisibility(View.GONE);
                }
            } else {
                getAppListStatusContainer.setVisibility(View.VISIBLE);
                getAppListRecyclerviewContainer.setVisibility(View.GONE);
            }
        }
        // A null flag hides its badge the same way false does.
        if (app.getTabletApp() != null && app.getTabletApp()) {
            tabletBtn.setVisibility(View.VISIBLE);
        } else {
            tabletBtn.setVisibility(View.GONE);
        }

        if (app.getGame() != null && app.getGame()) {
            gameBtn.setVisibility(View.VISIBLE);
        } else {
            gameBtn.setVisibility(View.GONE);
        }

        // Counts are shown as plain numbers through string concatenation. A null count hides its
        // badge.
        if (app.getView() != null) {
            viewBtn.setVisibility(View.VISIBLE);
            viewText.setText(app.getView() + "");
        } else {
            viewBtn.setVisibility(View.GONE);
        }

        if (app.getDownload() != null) {
            downloadBtn.setVisibility(View.VISIBLE);
            downloadText.setText(app.getDownload() + "");
        } else {
            downloadBtn.setVisibility(View.GONE);
        }

        // Issues come from getAPK(app, true), which also accepts APKs with status id 2. The APK
        // whose issues are shown can therefore differ from apkFeedback.
        Apk apkIssue = getAPK(app, true);
        if (tempIssueList != null) {
            tempIssueList.clear();
            if (apkIssue != null) {
                if (apkIssue.getIssues() != null && apkIssue.getIssues().size() > 0) {
                    issueListContainer.setVisibility(View.VISIBLE);
                    List<IssueCollection> issueCollectionList = new ArrayList<>();
                    // Group the issues by their issue type
                    for (int i = 0; i < apkIssue.getIssues().size(); i++) {

                        Issue issue = apkIssue.getIssues().get(i);
                        // For example, issues of types 3, 1 and 3 give two collections in
                        // first-seen order: type 3 with two issues, then type 1 with one.
                        int availableIndex = findIssueCollectionIndex(issue, issueCollectionList);
                        if (availableIndex == -1) {
                            issueCollectionList.add(new IssueCollection(issue.getIssueType().getId(), issue.getIssueType().getAppIssueType(), issue));
                        } else {
                            issueCollectionList.get(availableIndex).addIssue(issue);
                        }
                    }

                    for (int i = 0; i < issueCollectionList.size(); i++) {
                        IssueCollection issueCollection = issueCollectionList.get(i);
                        // Each collection becomes one item that carries its icon, title, issue
                        // count and the collection itself, which drawFaqList reads.
                        tempIssueList.add(new IssueListItem((int) issueCollection.getIssueID(), getIssueIcon(issueCollection.getIssueID()), issueCollection.getIssueTitle(), issueCollection.getIssueList().size(), issueCollection));
                    }

                    if (tempIssueList.size() > 0) {

                        // The first group is selected on every draw, so after onResume the
                        // selection and the FAQ list go back to the first group.
                        IssueListItem issueListItem = tempIssueList.get(0);
                        issueListItem.setSelected(true);
                        drawFaqList(issueListItem);
                    }
                } else {
                    issueListContainer.setVisibility(View.GONE);
                }
            } else {
                issueListContainer.setVisibility(View.GONE);
            }
            issueListAdapter.notifyDataSetChanged();
            if (tempIssueList != null) {
                if (tempIssueList.size() > 0) {
                    issueListStatusContainer.setVisibility(View.GONE);
                    issueListRecyclerviewContainer.setVisibility(View.VISIBLE);
                } else {
                    issueListStatusContainer.setVisibility(View.GONE);
                    issueListRecyclerviewContainer.setVisibility(View.GONE);
                }
            } else {
                issueListStatusContainer.setVisibility(View.GONE);
                issueListRecyclerviewContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A linear search by issue type id that returns the first matching collection index, or -1
     * when no collection exists yet for that type.
     */
    private int findIssueCollectionIndex(Issue issue, List<IssueCollection> issueCollectionList) {
        for (int i = 0; i < issueCollectionList.size(); i++) {
            IssueCollection issueCollection = issueCollectionList.get(i);
            if (issue.getIssueType().getId() == issueCollection.getIssueID()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sorts app's APK list by version, ascending and in place, and stores it back. It then walks
     * from the newest down, skipping APKs with a null bit32 flag. It returns the first approved
     * APK, with a status id other than 2 unless includeTesting is set, whose bitness matches this
     * device. If none matches, it falls back to getLastAPKWithoutCheck32Bit.
     */
    private Apk getAPK(Application app, boolean includeTesting) {
        if (app.getApks() != null) {
            app.setApks(apkSortVerList(app.getApks(), true));
            for (int i = app.getApks().size() - 1; i >= 0; i--) {
                Apk apk = app.getApks().get(i);

                // For example, with 1.0 (64-bit) and 1.2 (32-bit) on a 64-bit device, 1.2 is
                // checked first and rejected, and 1.0 is returned.
                if (apk.getApproved() && (apk.getApkStatusLookupId() != 2 || includeTesting) && (apk.getBit32() != null)) {
                    if (isProcessor32Bit()) {
                        if (apk.getBit32()) {
                            return apk;
                        }
                    } else {
                        if (!apk.getBit32()) {
                            return apk;
                        }
                    }
                }
            }
        }
        return getLastAPKWithoutCheck32Bit(app);
    }

    // Fallback when no APK matches the processor architecture: newest approved APK regardless of bitness
    private Apk getLastAPKWithoutCheck32Bit(Application app) {
        // Status 2 APKs are never returned here, whatever the caller's includeTesting was. Null
        // comes back when the list is null or no APK qualifies.
        if (app.getApks() != null) {
            app.setApks(apkSortVerList(app.getApks(), true));
            for (int i = app.getApks().size() - 1; i >= 0; i--) {
                Apk apk = app.getApks().get(i);
                if (apk.getApproved() && apk.getApkStatusLookupId() != 2) {
                    return apk;
                }
            }
        }
        return null;
    }

    /**
     * Sorts the given list in place, comparing the numbers that NumbersUtilitiesHandler.toDigit
     * gives for each version, and returns the same list. Null or empty lists come back unchanged.
     * Collections.sort is stable, so APKs with equal values keep their relative order.
     */
    public static List apkSortVerList(List<Apk> apkList, final boolean ascending) {
        if (apkList != null && apkList.size() != 0) {
            Collections.sort(apkList, new Comparator<Apk>() {
                @Override
                public int compare(Apk o1, Apk o2) {
                    long version1 = NumbersUtilitiesHandler.toDigit(o1.getApkVersion());
                    long version2 = NumbersUtilitiesHandler.toDigit(o2.getApkVersion());
                    if (ascending) {
                        return Long.valueOf(version1).compareTo(version2);
                    } else {
                        return Long.valueOf(version2).compareTo(version1);
                    }
                }
            });
        }
        return apkList;
    }

    /**
     * Rebuilds the FAQ rows for one issue group. It adds a leading LINE, then for each issue a Q
     * row, its replies as A rows (or No answer yet!) and another LINE. For example, two issues
     * where only the first has a reply give LINE, Q1, A1, LINE, Q2, No answer yet!, LINE.
     */
    private void drawFaqList(IssueListItem issueListItem) {
        tempFaqList.clear();
        // A deselected item leaves the list empty. A selected item must carry an IssueCollection,
        // because its issue list is read below.
        if (issueListItem.isSelected()) {

            tempFaqList.add(new Faq(2, "LINE"));

            for (int i = 0; i < issueListItem.getIssueCollection().getIssueList().size(); i++) {
                Issue issue = issueListItem.getIssueCollection().getIssueList().get(i);
                tempFaqList.add(new Faq(0, "Q" + (i + 1) + ": " + issue.getIssueDescription()));

                if (issue.getIssueReplies().size() > 0) {
                    for (int j = 0; j < issue.getIssueReplies().size(); j++) {
                        IssueReply issueReply = issue.getIssueReplies().get(j);
                        // Answer numbering starts again at A1 for each question, while questions
                        // are numbered across the whole group.
                        tempFaqList.add(new Faq(1, "A" + (j + 1) + ": " + issueReply.getIssueReply()));
                    }
                } else {
                    tempFaqList.add(new Faq(1, "No answer yet!"));
                }
                tempFaqList.add(new Faq(2, "LINE"));
            }

        }
        faqListAdapter.notifyDataSetChanged();

        // Uses the same rule as onCreate: visibility follows the issue list's size, so an empty
        // FAQ list inside a non-empty issue list stays visible.
        if (tempIssueList != null) {
            if (tempIssueList.size() > 0) {
                faqListRecyclerviewContainer.setVisibility(View.VISIBLE);
            } else {
                faqListRecyclerviewContainer.setVisibility(View.GONE);
            }
        } else {
            faqListRecyclerviewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws when the screen returns, so the installed state is checked again after an install,
     * an uninstall or a launched app. This also reloads feedback and registers the observer again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (app != null) {
            updateUI(app);
        }
    }

    /**
     * Unregisters the last observer, so the global download Observable stops notifying this
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalData.getDownloadingApplicationObserver().deleteObserver(downloadObserver);
    }

    /**
     * After a deep-link launch, back opens MainActivity and finishes this screen instead of taking
     * the normal back step.
     */
    @Override
    public void onBackPressed() {
        if (urlSent == false) {
            super.onBackPressed();
        } else {
            urlSent = false;
            startActivity(new Intent(AppDetails.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Passes the result on to PermissionHandler. The listener set in updateUI is registered on
     * that handler.
     */
    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            final @NonNull String[] permissions,
            final @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns true when the whole string parses as a signed int. Null, empty text, decimals and
     * values outside the int range, such as 2147483648, return false.
     */
    public static boolean isNumericInteger(String id) {
        try {
            Integer.parseInt(id);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Maps issue type ids 1 to 16 to icons, with several ids sharing the same icon. Any other id
     * gets the default issue icon.
     */
    private int getIssueIcon(long issueId) {

        if (issueId == 1) {
            return R.drawable.issue_push_notification;
        } else if (issueId == 2) {
            return R.drawable.issue_map;
        } else if (issueId == 3) {
            return R.drawable.issue_location;
        } else if (issueId == 4) {
            return R.drawable.issue_account;
        } else if (issueId == 5) {
            return R.drawable.issue_ads;
        } else if (issueId == 6) {
            return R.drawable.issue_analytics;
        } else if (issueId == 7) {
            return R.drawable.issue_in_app_purchases;
        } else if (issueId == 8) {
            return R.drawable.issue_scan;
        } else if (issueId == 9) {
            return R.drawable.issue_wallet;
        } else if (issueId == 10) {
            return R.drawable.issue_app_crash;
        } else if (issueId == 11) {
            return R.drawable.issue_app_crash;
        } else if (issueId == 12) {
            return R.drawable.issue_account;
        } else if (issueId == 13) {
            return R.drawable.issue_account;
        } else if (issueId == 14) {
            return R.drawable.issue_account;
        } else if (issueId == 15) {
            return R.drawable.issue_app_crash;
        } else if (issueId == 16) {
            return R.drawable.issue_google_play;
        }
        return R.drawable.issue_findorra;
    }
}

/*
 * Shows app categories in a list with pull-to-refresh. onCreateView inflates the layout, binds the
 * views, and wires the list; it then loads categories from the backend, and each pull repeats that
 * load. Each successful response rebuilds the shared tempList as two fixed entries, "All
 * Applications" (-1) and "Top Applications" (-2), followed by the backend categories, and then
 * notifies the adapter. Tapping a row records analytics and opens AppListActivity with that row's
 * id and its JSON. A status view takes the list's place whenever tempList is null or empty.
 */
package co.za.selletec.android.veiw.main.ui.category;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.za.selletec.android.R;
import co.za.selletec.android.applicationManger.BaseApplication;
import co.za.selletec.android.applicationManger.URLConstants;
import co.za.selletec.android.model.backendService.BCallback;
import co.za.selletec.android.model.backendService.commonCalls.GlobalCommonCalls;
import co.za.selletec.android.model.beans.Category;
import co.za.selletec.android.model.beans.GetAllCategories;
import co.za.selletec.android.model.handler.utilities.DialogHandler;
import co.za.selletec.android.model.handler.utilities.ObservableHandler;
import co.za.selletec.android.model.handler.utilities.recyclerViewHandler.setOnClickListenerRecyclerView;
import co.za.selletec.android.veiw.AppListActivity;
import co.za.selletec.android.veiw.main.ui.category.adapter.AppCategoriesListAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment {

    // Variables //
    private static final String TAG = CategoryFragment.class.getSimpleName();

    private Bundle savedInstanceState;
    private LayoutInflater inflater;
    private ViewGroup container;
    private Activity activity;
    private AppCompatActivity appCompatActivity;

    private Toolbar toolbar;

    // Page Variables //
    private CategoryViewModel categoryViewModel;
    private View root;
    private SwipeRefreshLayout swipeRefresh;

    private RelativeLayout appListStatusContainer;
    private RelativeLayout appListRecyclerviewContainer;
    private TextView appListStatusText;

    // RecyclerView //
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager linearLayoutManager;
    private AppCategoriesListAdapter adapter;
    List<Category> list;
	private ObservableHandler listObservable;

    /**
     * The adapter holds this same list instance. It is only changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    List<Category> tempList;

    private int index;

    private String label = "Category Fragment Screen";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;

        // This order matters: initializePage inflates root, and drawPage then looks up views
        // inside it. Reversing the calls would make every findViewById run on a null root.
        initializePage();
        drawPage();

        return root;
    }

    private void initializePage()
    {
        activity = getActivity();

        setHasOptionsMenu(true); // show options menu

        categoryViewModel = ViewModelProviders.of(this).get(CategoryViewModel.class);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.fragment_category, container, false);
    }

    private void drawPage()
    {
        initializeViews();
        initializeViewsAction();
    }

    private void initializeViews() {
        swipeRefresh = root.findViewById(R.id.swipe_refresh_layout);
        appListStatusContainer = root.findViewById(R.id.app_list_status_container);
        appListStatusText = root.findViewById(R.id.app_list_status_text);
        appListRecyclerviewContainer = root.findViewById(R.id.app_list_recyclerview_container);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    private void initializeViewsAction() {
        // The list and adapter are set up before the first load, because the backend callback
        // writes into tempList and notifies the adapter.
        initializeCategoryList();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callBackend();
            }
        });

        callBackend();
    }

    private void callBackend() {
        // The spinner is turned on for both the first load and a manual pull. The callback turns
        // it off in both the success and failure branches.
        swipeRefresh.setRefreshing(true);
        getAllCategories();
    }

    private void initializeCategoryList() {
        listObservable = new ObservableHandler();
        tempList = new ArrayList<>();
        tempList.clear();

        linearLayoutManager = new LinearLayoutManager(activity);
        // The adapter shares tempList and listObservable with this fragment, so later changes to
        // tempList show up after notifyDataSetChanged.
        adapter = new AppCategoriesListAdapter(activity, tempList, R.layout.cell_list_category, listObservable);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnItemTouchListener(new setOnClickListenerRecyclerView.RecyclerTouchListener(activity, recyclerView, new setOnClickListenerRecyclerView.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes tempList directly, which works because the adapter draws its
                // rows from that same list.
                String label = "OpenPage - CategoryFragment - " + tempList.get(position).getAppCategoryName();
                BaseApplication.getInstance().trackEvent("OpenPage","OpenCategoryPage", label);
                BaseApplication.getInstance().saveUserAttributes("OpenCategoryPage", tempList.get(position).getAppCategoryName());

                Intent appList = new Intent(activity, AppListActivity.class);
                // The two fixed entries pass negative ids, -1 and -2, which the app list screen
                // maps to all apps and top apps.
                appList.putExtra(URLConstants.CATEGORY_ID, tempList.get(position).getId());
                // The whole category is sent as Gson JSON alongside the id, so the next screen
                // also gets the name.
                appList.putExtra(URLConstants.CATEGORY, new Gson().toJson(tempList.get(position)));
                startActivity(appList);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * A null or empty list shows the status view and hides the list. After any successful load the
     * list has at least the two fixed entries, so the list is shown.
     */
    private void appListIsEmpty() {
        if(tempList != null) {
            if (tempList.size() > 0) {
                appListStatusContainer.setVisibility(View.GONE);
                appListRecyclerviewContainer.setVisibility(View.VISIBLE);
            } else {
                appListStatusContainer.setVisibility(View.VISIBLE);
                appListRecyclerviewContainer.setVisibility(View.GONE);
            }
        } else {
            appListStatusContainer.setVisibility(View.VISIBLE);
            appListRecyclerviewContainer.setVisibility(View.GONE);
        }
    }

    private void getAllCategories() {
        GlobalCommonCalls.getAllCategories(activity, new BCallback() {
            @Override
            public void response(boolean status, Object response) {
                if (status) {

                    // Dummy up categories for lookup by categoryId
                    GetAllCategories responseObject = (GetAllCategories) response;

                    // Clearing first makes a refresh replace the rows instead of adding to them.
                    // For example, a backend reply with 5 categories gives 7 rows after every
                    // refresh, not 7, then 14.
                    tempList.clear();

                    Category allApplicationsCategory = new Category();
                    allApplicationsCategory.setId(-1L);
                    allApplicationsCategory.setAppCategoryName("All Applications");
                    tempList.add(allApplicationsCategory);

                    Category topApplicationsCategory = new Category();
                    topApplicationsCategory.setId(-2L);
                    topApplicationsCategory.setAppCategoryName("Top Applications");
                    tempList.add(topApplicationsCategory);


                    // Backend categories always follow the two fixed entries, so real categories
                    // start at position 2.
                    tempList.addAll(responseObject.getCategories());
                    adapter.notifyDataSetChanged();
                    appListIsEmpty();
                } else {
                    Throwable t = (Throwable) response;

                    // Only a connectivity failure refreshes the list and the status view. Any
                    // other error keeps the current rows and just shows the dialog.
                    if(t.getMessage().equals(URLConstants.CHECK_INTERNET_CONNECTION)){
                        adapter.notifyDataSetChanged();
                        appListIsEmpty();
                    }

                    // create a dialog to display error message
                    new DialogHandler(activity, activity.getString(R.string.app_title_popup),
                            t.getMessage(), activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int which) {
                            d.dismiss();
                        }
                    });
                }
                // This runs after either branch, so the refresh spinner always stops once the
                // backend answers.
                swipeRefresh.setRefreshing(false);
            }
        });
    }
}

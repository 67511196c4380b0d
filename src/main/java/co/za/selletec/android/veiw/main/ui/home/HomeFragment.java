/*
 * Builds the home screen: a banner slider, four horizontal app rows (top apps plus three fixed
 * categories) and a vertical, paged list of all apps, all inside one swipe-to-refresh scroll view.
 * onCreateView inflates the layout, binds every view, attaches adapters over lists that the
 * fragment keeps and refills, and then sends the backend requests. Each request's callback clears
 * or extends its own list, notifies the matching adapter and switches that section between its
 * status view and its list. Pulling to refresh resets paging and the slider and sends all six
 * requests again, while scrolling to the end of the main list asks for the next page through the
 * same listing call.
 */
package co.za.selletec.android.veiw.main.ui.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.za.selletec.android.R;
import co.za.selletec.android.applicationManger.URLConstants;
import co.za.selletec.android.model.backendService.BCallback;
import co.za.selletec.android.model.backendService.commonCalls.GlobalCommonCalls;
import co.za.selletec.android.model.beans.Application;
import co.za.selletec.android.model.beans.ApplicationRequest;
import co.za.selletec.android.model.beans.Category;
import co.za.selletec.android.model.beans.GetAllApplications;
import co.za.selletec.android.model.beans.GetBanner;
import co.za.selletec.android.model.beans.SliderItem;
import co.za.selletec.android.model.handler.utilities.DialogHandler;
import co.za.selletec.android.model.handler.utilities.ObservableHandler;
import co.za.selletec.android.model.handler.utilities.recyclerViewHandler.ILoadMore;
import co.za.selletec.android.model.handler.utilities.recyclerViewHandler.setOnClickListenerRecyclerView;
import co.za.selletec.android.veiw.AppListActivity;
import co.za.selletec.android.veiw.main.ui.home.adapter.AppListCategoryAdapter;
import co.za.selletec.android.veiw.main.ui.home.adapter.MainAdapter;
import co.za.selletec.android.veiw.main.ui.home.adapter.SliderAdapter;

import com.google.gson.Gson;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * All view references and list state live in fields, so every callback below works on the views
 * bound in the latest onCreateView.
 */
public class HomeFragment extends Fragment {
    /**
     * Kept from onCreateView only so that initializePage can inflate the layout into root without
     * attaching it to container.
     */
    private LayoutInflater inflater;
    private ViewGroup container;
    private View root;
    private Activity activity;
    private SwipeRefreshLayout swipeRefresh;
    private NestedScrollView nestedScroll;
    private SliderView sliderView;
    private SliderAdapter sliderAdapter;
    private MainAdapter appListAdapter;
    private RecyclerView appListRecyclerView;
    private RelativeLayout appListStatusContainer;
    private RelativeLayout appListRecyclerviewContainer;
    private TextView appListStatusText;
    private RelativeLayout appList1Container, appList2Container, appList3Container, appList4Container;
    private RelativeLayout appList1StatusContainer, appList2StatusContainer, appList3StatusContainer, appList4StatusContainer;
    private RelativeLayout appList1RecyclerviewContainer, appList2RecyclerviewContainer, appList3RecyclerviewContainer, appList4RecyclerviewContainer;
    private RecyclerView appList1RecyclerView, appList2RecyclerView, appList3RecyclerView, appList4RecyclerView;
    private TextView appList2StatusText, appList3StatusText, appList4StatusText;
    private LinearLayoutManager appList1LinearLayoutManager, appList2LinearLayoutManager, appList3LinearLayoutManager, appList4LinearLayoutManager;
    private AppListCategoryAdapter appList1Adapter, appList2Adapter, appList3Adapter, appList4Adapter;
    private LinearLayoutManager linearLayoutManager;
    private TextView appList1More, appList2More, appList3More, appList4More;

    //List
    private List<Application> applist;
    /**
     * Backing list of the main vertical list, handed to MainAdapter in initializeAppList; during a
     * load-more it ends with a null entry for the loading row, which the listing callback removes.
     */
    private List<Application> tempAppList;
    List<Application> appList1;
    List<Application> appList2;
    List<Application> appList3;
    List<Application> appList4;
    /**
     * Backing lists of the four horizontal rows; each response callback clears and refills one of
     * them, then notifies the adapter built on it.
     */
    List<Application> appList1Temp;
    List<Application> appList2Temp;
    List<Application> appList3Temp;
    List<Application> appList4Temp;

    /**
     * Each handler is passed to the adapter of the matching list; the fragment itself only creates
     * them.
     */
    private ObservableHandler applistObservable;
    private ObservableHandler appList1Observable;
    private ObservableHandler appList2Observable;
    private ObservableHandler appList3Observable;
    private ObservableHandler appList4Observable;

    private int appListIndex, appList3Index, appList4Index;
    /**
     * Last page number reported by the server's meta data, and 0 before any page; a listing
     * request always asks for currentPage + 1, so resetting this to 0 makes the next request fetch
     * page 1.
     */
    private int currentPage = 0;
    /**
     * Page size of the main listing; with the cap of three pages in onLoadMore, the list can grow
     * to at most 60 entries.
     */
    private int numOfItemPerPage = 20;
    /**
     * Server total from the last successful listing; the starting value of 20 only bounds
     * load-more until the first response replaces it.
     */
    private int totalItems = 20;
    /**
     * Set while a listing request is out; getFullInformationListing ignores calls made in the
     * meantime and onLoadMore returns at once, so only one listing request runs at a time.
     */
    private boolean isSwipeRefreshLoading = false;

    private int list2Id = 12; //Social
    private int list3Id = 4; //Communication
    private int list4Id = 2; //Finance


    /**
     * Inflation has to come before drawPage, which looks up every child of root; the returned root
     * is the view the fragment shows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        initializePage();
        drawPage();
        return root;
    }

    private void initializePage() {
        activity = getActivity();
        // Lets the fragment take part in the host activity's options menu.
        setHasOptionsMenu(true);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        root = inflater.inflate(R.layout.fragment_home, container, false);
    }

    private void drawPage() {
        // Views are bound before actions are set, since the action setup uses the bound fields.
        initializeViews();
        initializeViewsAction();
    }

    private void initializeViews() {
        swipeRefresh = root.findViewById(R.id.swipe_refresh_layout);
        nestedScroll = root.findViewById(R.id.nested_scroll);
        sliderView = root.findViewById(R.id.imageSlider);
        appListStatusContainer = root.findViewById(R.id.app_list_status_container);
        appListStatusText = root.findViewById(R.id.app_list_status_text);
        appListRecyclerviewContainer = root.findViewById(R.id.app_list_recyclerview_container);
        appListRecyclerView = root.findViewById(R.id.recycler_view);

        appList1Container = root.findViewById(R.id.app_list_1_container);
        appList1StatusContainer = root.findViewById(R.id.app_list_1_status_container);
        appList1RecyclerviewContainer = root.findViewById(R.id.app_list_1_recyclerview_container);
        appList1RecyclerView = root.findViewById(R.id.app_list_1_recycler_view);

        appList2Container = root.findViewById(R.id.app_list_2_container);
        appList2StatusContainer = root.findViewById(R.id.app_list_2_status_container);
        appList2StatusText = root.findViewById(R.id.app_list_2_status_text);
        appList2RecyclerviewContainer = root.findViewById(R.id.app_list_2_recyclerview_container);
        appList2RecyclerView = root.findViewById(R.id.app_list_2_recycler_view);

        appList3Container = root.findViewById(R.id.app_list_3_container);
        appList3StatusContainer = root.findViewById(R.id.app_list_3_status_container);
        appList3StatusText = root.findViewById(R.id.app_list_3_status_text);
        appList3RecyclerviewContainer = root.findViewById(R.id.app_list_3_recyclerview_container);
        appList3RecyclerView = root.findViewById(R.id.app_list_3_recycler_view);

        appList4Container = root.findViewById(R.id.app_list_4_container);
        appList4StatusContainer = root.findViewById(R.id.app_list_4_status_container);
        appList4StatusText = root.findViewById(R.id.app_list_4_status_text);
        appList4RecyclerviewContainer = root.findViewById(R.id.app_list_4_recyclerview_container);
        appList4RecyclerView = root.findViewById(R.id.app_list_4_recycler_view);

        appList1More = root.findViewById(R.id.app_list_1_more);
        appList2More = root.findViewById(R.id.app_list_2_more);
        appList3More = root.findViewById(R.id.app_list_3_more);
        appList4More = root.findViewById(R.id.app_list_4_more);
    }

    private void initializeViewsAction() {
        // The slider and main list adapters are built here, before callBackend at the end of this
        // method, because every response callback writes into them.
        initializeSliderList();
        initializeAppList();
        // Opens AppListActivity for the top apps row with the id -2, unlike the other rows, which
        // send their category ids; the category goes both as a long id extra and as its Gson JSON.
        appList1More.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Category category = new Category();
                category.setId(-2L);
                category.setAppCategoryName("Top Applications");
                Intent intent = new Intent(activity, AppListActivity.class);
                intent.putExtra(URLConstants.CATEGORY_ID, category.getId());
                intent.putExtra(URLConstants.CATEGORY, (new Gson()).toJson(category));
                startActivity(intent);
            }
        });

        // Same as the first button but with the id 12 from list2Id, cast to long so the extra is
        // stored as a long like the -2 above.
        appList2More.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Category category = new Category();
                category.setId((long)list2Id);
                category.setAppCategoryName("Social");
                Intent intent = new Intent(activity, AppListActivity.class);
                intent.putExtra(URLConstants.CATEGORY_ID, category.getId());
                intent.putExtra(URLConstants.CATEGORY, (new Gson()).toJson(category));
                startActivity(intent);
            }
        });

        appList3More.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Category category = new Category();
                category.setId((long)list3Id);
                category.setAppCategoryName("Communication");
                Intent intent = new Intent(activity, AppListActivity.class);
                intent.putExtra(URLConstants.CATEGORY_ID, category.getId());
                intent.putExtra(URLConstants.CATEGORY, (new Gson()).toJson(category));
                startActivity(intent);
            }
        });

        appList4More.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Category category = new Category();
                category.setId((long)list4Id);
                category.setAppCategoryName("Finance");
                Intent intent = new Intent(activity, AppListActivity.class);
                intent.putExtra(URLConstants.CATEGORY_ID, category.getId());
                intent.putExtra(URLConstants.CATEGORY, (new Gson()).toJson(category));
                startActivity(intent);
            }
        });

        // The four row adapters must exist before callBackend below sends the requests whose
        // callbacks fill them.
        initializeAppList1();
        initializeAppList2();
        initializeAppList3();
        initializeAppList4();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // setLoaded lets the main adapter report load-more again once the new first page
                // arrives.
                if (appListAdapter != null) {
                    appListAdapter.setLoaded();
                }
                // Deletes from the last index down, so the indices still to be deleted do not
                // shift as items go.
                for (int i = sliderAdapter.getCount() - 1; i >= 0; i--) {
                    sliderAdapter.deleteItem(i);
                }
                // Page 0 makes the listing call ask for page 1 again.
                currentPage = 0;
                callBackend();
            }
        });
        callBackend();
    }

    private void callBackend() {
        // Each of the six callbacks turns the spinner off when it answers, so it stops at the
        // first reply, whichever request that is.
        swipeRefresh.setRefreshing(true);
        // The four rows each take page 1 with 16 apps; the main listing is sent as a first page,
        // not paginated, so its callback clears the list before filling it.
        getAllTopApps(1, 16);
        getAppsByCategory(1, 16, list2Id);
        getAppsByCategory(1, 16, list3Id);
        getAppsByCategory(1, 16, list4Id);
        getBannerList();
        getFullInformationListing(false);
    }

    private void initializeSliderList() {
        sliderAdapter = new SliderAdapter(activity);
        sliderView.setSliderAdapter(sliderAdapter);
        // Items advance to the right every 3 seconds; the slider starts empty and getBannerList
        // fills it.
        sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_RIGHT);
        sliderView.setScrollTimeInSec(3);
        sliderView.startAutoCycle();
        sliderView.setIndicatorAnimation(IndicatorAnimations.THIN_WORM);
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);

    }

    private void initializeAppList() {
        applist = new ArrayList<>();
        applistObservable = new ObservableHandler();
        tempAppList = new ArrayList<>();
        tempAppList.clear();
        // Shows the empty status, since the list has just been created.
        appListIsEmpty();
        linearLayoutManager = new LinearLayoutManager(activity);
        appListRecyclerView.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off so the list scrolls as part of the NestedScrollView instead of
        // on its own.
        appListRecyclerView.setNestedScrollingEnabled(false);

        // The adapter is given tempAppList itself; the listing callbacks change that list's
        // contents and then notify the adapter.
        appListAdapter = new MainAdapter(appListRecyclerView, activity, tempAppList, R.layout.cell_list_app, applistObservable, nestedScroll);
        appListRecyclerView.setAdapter(appListAdapter);

        appListAdapter.setLoadMore(new ILoadMore() {
            @Override
            public void onLoadMore() {
                // A listing request already running, or page 3 already loaded, ends the call
                // without the toast.
                if (isSwipeRefreshLoading) return;
                if (currentPage >= 3) return;
                // Example: with a total of 45, after page 1 the size is 20, which is below 45, so
                // page 2 is asked for; after page 2 the size is 40, so page 3 follows; after that
                // currentPage is 3 and the check above stops. With a total of 15, 15 is not below
                // 15, so the toast shows.
                if (tempAppList.size() < totalItems) {
                    // null item acts as the loading placeholder at the end of the list
                    tempAppList.add(null);
                    // Posting defers the insert notice and the request to a later turn of the UI
                    // thread instead of running them inside the adapter's load-more callback.
                    appListRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            appListAdapter.notifyItemInserted(tempAppList.size() - 1);
                            // asked for after the insert is told, so that a failure, which may
                            // come at once, takes the placeholder out after it
                            getFullInformationListing(true);
                        }
                    });
                } else {
                    Toast.makeText(activity, "List completed!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * A null list or a list with no entries shows the status view; the null placeholder counts as
     * an entry.
     */
    private void appListIsEmpty() {
        if (tempAppList != null) {
            if (tempAppList.size() > 0) {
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

    private void initializeAppList1() {
        appList1 = new ArrayList<>();
        appList1Observable = new ObservableHandler();
        appList1Temp = new ArrayList<>();
        appList1Temp.clear();

        appList1LinearLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        appList1Adapter = new AppListCategoryAdapter(activity, appList1Temp, R.layout.cell_list_category_app, appList1Observable);
        appList1RecyclerView.setLayoutManager(appList1LinearLayoutManager);
        appList1RecyclerView.setAdapter(appList1Adapter);


        appList1RecyclerView.addOnItemTouchListener(new setOnClickListenerRecyclerView.RecyclerTouchListener(activity, appList1RecyclerView, new setOnClickListenerRecyclerView.ClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Unlike the main list, an empty row hides its whole section; this is only called after a
     * successful response, so a failed request leaves the row as it was.
     */
    private void appList1IsEmpty() {
        if (appList1Temp != null) {
            if (appList1Temp.size() > 0) {
                appList1Container.setVisibility(View.VISIBLE);
                appList1StatusContainer.setVisibility(View.GONE);
                appList1RecyclerviewContainer.setVisibility(View.VISIBLE);
            } else {
                appList1Container.setVisibility(View.GONE);
                appList1StatusContainer.setVisibility(View.VISIBLE);
                appList1RecyclerviewContainer.setVisibility(View.GONE);
            }
        } else {
            appList1Container.setVisibility(View.GONE);
            appList1StatusContainer.setVisibility(View.VISIBLE);
            appList1RecyclerviewContainer.setVisibility(View.GONE);
        }
    }

    private void initializeAppList2() {
        appList2 = new ArrayList<>();
        appList2Observable = new ObservableHandler();
        appList2Temp = new ArrayList<>();
        appList2Temp.clear();

        appList2LinearLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        appList2Adapter = new AppListCategoryAdapter(activity, appList2Temp, R.layout.cell_list_category_app, appList2Observable);
        appList2RecyclerView.setLayoutManager(appList2LinearLayoutManager);
        appList2RecyclerView.setAdapter(appList2Adapter);


        appList2RecyclerView.addOnItemTouchListener(new setOnClickListenerRecyclerView.RecyclerTouchListener(activity, appList2RecyclerView, new setOnClickListenerRecyclerView.ClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Same rule as appList1IsEmpty, applied to the row for list2Id.
     */
    private void appList2IsEmpty() {
        if (appList2Temp != null) {
            if (appList2Temp.size() > 0) {
                appList2Container.setVisibility(View.VISIBLE);
                appList2StatusContainer.setVisibility(View.GONE);
                appList2RecyclerviewContainer.setVisibility(View.VISIBLE);
            } else {
                appList2Container.setVisibility(View.GONE);
                appList2StatusContainer.setVisibility(View.VISIBLE);
                appList2RecyclerviewContainer.setVisibility(View.GONE);
            }
        } else {
            appList2Container.setVisibility(View.GONE);
            appList2StatusContainer.setVisibility(View.VISIBLE);
            appList2RecyclerviewContainer.setVisibility(View.GONE);
        }
    }

    private void initializeAppList3() {
        appList3 = new ArrayList<>();
        appList3Observable = new ObservableHandler();
        appList3Temp = new ArrayList<>();
        appList3Temp.clear();

        appList3LinearLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        appList3Adapter = new AppListCategoryAdapter(activity, appList3Temp, R.layout.cell_list_category_app, appList3Observable);
        appList3RecyclerView.setLayoutManager(appList3LinearLayoutManager);
        appList3RecyclerView.setAdapter(appList3Adapter);


        appList3RecyclerView.addOnItemTouchListener(new setOnClickListenerRecyclerView.RecyclerTouchListener(activity, appList3RecyclerView, new setOnClickListenerRecyclerView.ClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Same rule as appList1IsEmpty, applied to the row for list3Id.
     */
    private void appList3IsEmpty() {
        if (appList3Temp != null) {
            if (appList3Temp.size() > 0) {
                appList3Container.setVisibility(View.VISIBLE);
                appList3StatusContainer.setVisibility(View.GONE);
                appList3RecyclerviewContainer.setVisibility(View.VISIBLE);
            } else {
                appList3Container.setVisibility(View.GONE);
                appList3StatusContainer.setVisibility(View.VISIBLE);
                appList3RecyclerviewContainer.setVisibility(View.GONE);
            }
        } else {
            appList3Container.setVisibility(View.GONE);
            appList3StatusContainer.setVisibility(View.VISIBLE);
            appList3RecyclerviewContainer.setVisibility(View.GONE);
        }
    }

    private void initializeAppList4() {
        appList4 = new ArrayList<>();
        appList4Observable = new ObservableHandler();
        appList4Temp = new ArrayList<>();
        appList4Temp.clear();

        appList4LinearLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        appList4Adapter = new AppListCategoryAdapter(activity, appList4Temp, R.layout.cell_list_category_app, appList4Observable);
        appList4RecyclerView.setLayoutManager(appList4LinearLayoutManager);
        appList4RecyclerView.setAdapter(appList4Adapter);


        appList4RecyclerView.addOnItemTouchListener(new setOnClickListenerRecyclerView.RecyclerTouchListener(activity, appList4RecyclerView, new setOnClickListenerRecyclerView.ClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Same rule as appList1IsEmpty, applied to the row for list4Id.
     */
    private void appList4IsEmpty() {
        if (appList4Temp != null) {
            if (appList4Temp.size() > 0) {
                appList4Container.setVisibility(View.VISIBLE);
                appList4StatusContainer.setVisibility(View.GONE);
                appList4RecyclerviewContainer.setVisibility(View.VISIBLE);
            } else {
                appList4Container.setVisibility(View.GONE);
                appList4StatusContainer.setVisibility(View.VISIBLE);
                appList4RecyclerviewContainer.setVisibility(View.GONE);
            }
        } else {
            appList4Container.setVisibility(View.GONE);
            appList4StatusContainer.setVisibility(View.VISIBLE);
            appList4RecyclerviewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * On success each banner application becomes one SliderItem and renewItems replaces the
     * slider's content; on failure the slider keeps what it had, which after a refresh is nothing.
     */
    private void getBannerList() {
        GlobalCommonCalls.getBannerList(activity, new BCallback() {
            @Override
            public void response(boolean success, Object response) {
                if (success) {
                    GetBanner getBanner = (GetBanner) response;
                    List<SliderItem> allAdvertisingList = new ArrayList<>();
                    for (int i = 0; i < getBanner.getApplications().size(); i++) {
                        SliderItem sliderItem = new SliderItem();
                        sliderItem.setApplication(getBanner.getApplications().get(i));
                        allAdvertisingList.add(sliderItem);
                    }
                    sliderAdapter.renewItems(allAdvertisingList);
                }
                // Runs on success and on failure alike.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Loads page currentPage + 1 of the full listing. When isPaginated is false the list is
     * cleared before the result is read, so the first page replaces everything; when it is true
     * the page is appended after the null placeholder from onLoadMore is removed.
     */
    private void getFullInformationListing(boolean isPaginated) {
        if (!isSwipeRefreshLoading) {
            isSwipeRefreshLoading = true;
            GlobalCommonCalls.getAllApps(activity, (currentPage + 1), numOfItemPerPage, new BCallback() {
                @Override
                public void response(boolean success, Object response) {
                    // Clearing runs before the success check, so a failed refresh leaves the main
                    // list empty.
                    if (!isPaginated) {
                        tempAppList.clear();
                        appListIsEmpty();
                        if (appListAdapter != null) {
                            appListAdapter.setLoaded();
                        }
                    }
                    if (success) {
                        if (isPaginated) {
                            // drop the loading placeholder
                            tempAppList.remove(tempAppList.size() - 1);
                            // Example: 20 apps plus the placeholder is 21 entries; removing the
                            // last leaves 20, which is the index the placeholder had.
                            appListAdapter.notifyItemRemoved(tempAppList.size());
                        }
                        GetAllApplications allApplications = (GetAllApplications) response;
                        // currentPage and totalItems come from the server's meta data and feed the
                        // next load-more check and request.
                        currentPage = (allApplications.getMeta().getCurrentPage());
                        totalItems = allApplications.getMeta().getTotal();
                        tempAppList.addAll(allApplications.getApplications());

                        appListAdapter.notifyDataSetChanged();
                        // setLoaded is repeated here only for load-more, since a first page
                        // already called it above.
                        if (isPaginated) {
                            appListAdapter.setLoaded();
                        }
                        appListIsEmpty();
                    } else {
                        if (isPaginated) {
                            // drop the loading placeholder; the pages loaded before stay
                            tempAppList.remove(tempAppList.size() - 1);
                            appListAdapter.setLoaded();
                        }
                        appListAdapter.notifyDataSetChanged();
                        appListIsEmpty();
                        // On failure the callback's object is used as a Throwable, and its message
                        // is both compared and shown.
                        Throwable throwable = (Throwable) response;
                        // When the message equals the no-connection constant the empty status view
                        // is hidden, so only the dialog reports the problem.
                        if (URLConstants.CHECK_INTERNET_CONNECTION.equals(throwable.getMessage())) {
                            appListAdapter.notifyDataSetChanged();
                            appListIsEmpty();
                            appListStatusContainer.setVisibility(View.GONE);
                        }
                        // The dialog shows the error message with a single OK button that closes
                        // it.
                        new DialogHandler(activity, activity.getString(R.string.app_title_popup), throwable.getMessage(),
                                activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                    // Reset after every answer, success or failure, so the next listing request
                    // can be sent.
                    isSwipeRefreshLoading = false;
                    swipeRefresh.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Fills the top apps row with the page asked for; on failure the row keeps its old items.
     */
    private void getAllTopApps(int pageNumber, int pageSize) {
        GlobalCommonCalls.getAllTopApps(activity, pageNumber, pageSize, new BCallback() {
            @Override
            public void response(boolean success, Object response) {
                if (success) {
                    ApplicationRequest applicationRequest = (ApplicationRequest) response;
                    // Clears and refills the list given to appList1Adapter, then notifies the
                    // adapter and updates the row's visibility.
                    appList1Temp.clear();
                    appList1Temp.addAll(applicationRequest.getApplications());
                    appList1Adapter.notifyDataSetChanged();
                    appList1IsEmpty();
                }
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Sends one request per category; the callback picks the row by comparing categoryId with the
     * three row ids, and an id matching none of them changes nothing but the spinner.
     */
    private void getAppsByCategory(int pageNumber, int pageSize, int categoryId) {
        GlobalCommonCalls.getAppsByCategory(activity, pageNumber, pageSize, categoryId, new BCallback() {
            @Override
            public void response(boolean success, Object response) {
                if (success) {
                    ApplicationRequest applicationRequest = (ApplicationRequest) response;
                    if (categoryId == list2Id) {
                        appList2Temp.clear();
                        appList2Temp.addAll(applicationRequest.getApplications());
                        appList2Adapter.notifyDataSetChanged();
                        appList2IsEmpty();
                    } else if (categoryId == list3Id) {
                        appList3Temp.clear();
                        appList3Temp.addAll(applicationRequest.getApplications());
                        appList3Adapter.notifyDataSetChanged();
                        appList3IsEmpty();
                    } else if (categoryId == list4Id) {
                        appList4Temp.clear();
                        appList4Temp.addAll(applicationRequest.getApplications());
                        appList4Adapter.notifyDataSetChanged();
                        appList4IsEmpty();
                    }
                }
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Only defers to the base class; nothing is reloaded on resume, so lists refresh only when the
     * view is created or on a pull.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}

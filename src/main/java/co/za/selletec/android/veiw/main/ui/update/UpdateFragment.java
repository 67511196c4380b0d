/*
 * Builds the updates screen. It gathers the installed non-system packages, sends their names to
 * the backend as a JSON array, and shows the returned applications through
 * AppUpdateBackendListAdapter. The adapter reads tempListApps by reference, so each response
 * clears and refills that same list, sorts it and then notifies the adapter. isRefreshing is set
 * before each fetch and cleared in the response callback, which stops onResume from starting a
 * second fetch while one is running. Permission results are forwarded to the PermissionHandler
 * that the rows register their listeners on.
 */
package co.za.selletec.android.veiw.main.ui.update;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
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
import co.za.selletec.android.model.handler.utilities.ApplicationHandler;
import co.za.selletec.android.model.handler.utilities.DialogHandler;
import co.za.selletec.android.model.handler.utilities.permissionhandler.PermissionHandler;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UpdateFragment extends Fragment {


    private View root;
    private RelativeLayout appListStatusContainer;
    private RelativeLayout appListRecyclerviewContainer;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager linearLayoutManager;
    private AppUpdateBackendListAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The adapter holds this same list, so it is only ever changed in place and never reassigned.
     */
    List<Application> tempListApps;
    /**
     * Holds the PackageInfo of each package whose name went into the last request.
     */
    List<PackageInfo> tempList;
    /**
     * True from the start of a fetch until its callback returns.
     */
    private boolean isRefreshing = false;
    private PermissionHandler permissionHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        root = inflater.inflate(R.layout.fragment_update, container, false);

        swipeRefresh = root.findViewById(R.id.swipe_refresh_layout);
        appListStatusContainer = root.findViewById(R.id.app_list_status_container);
        appListRecyclerviewContainer = root.findViewById(R.id.app_list_recyclerview_container);
        recyclerView = root.findViewById(R.id.recycler_view);

        // The same instance goes to the adapter, so results forwarded in
        // onRequestPermissionsResult reach the listeners the rows set.
        permissionHandler = new PermissionHandler();

        tempListApps = new ArrayList<>();
        tempList = new ArrayList<>();
        // The clear call is redundant on a new list. The lists live for the fragment, and the
        // adapter keeps a reference to tempListApps.
        tempList.clear();
        linearLayoutManager = new LinearLayoutManager(getActivity());

        adapter = new AppUpdateBackendListAdapter(getActivity(), tempListApps, R.layout.cell_list_app_update, permissionHandler);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                swipeRefresh.setRefreshing(true);
                getCurrentApps();
            }
        });
        // Set before the first fetch, so the onResume call that follows onCreateView does not
        // start a second one.
        isRefreshing = true;
        swipeRefresh.setRefreshing(true);

        getCurrentApps();


        return root;
    }

    private void getCurrentApps() {

        List<String> packageNames = new ArrayList<>();
        packageNames.clear();
        // Cleared so packages from an earlier scan are not kept.
        tempList.clear();
        //Get apps
        List<PackageInfo> packageInfoList = ApplicationHandler.getPackageInfoList(getActivity());
        for (PackageInfo packageInfo : packageInfoList){
            // Packages with no version name and system packages are left out of the request.
            if (packageInfo.versionName == null || ApplicationHandler.isSystemPackage(packageInfo)){
                continue;
            }
            try {
                tempList.add(packageInfo);
                packageNames.add(packageInfo.packageName);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        //Set name array to json
        Gson gson = new Gson();
        // The names become a JSON array of strings; three packages give an array of three names.
        String json = gson.toJson(packageNames);
        //Call backend for update
        getAppWithPackageNameList(json);

    }

    private void getAppWithPackageNameList(String json) {

        GlobalCommonCalls.getAppWithPackageNameList(getActivity(), json, new BCallback() {

            @Override
            public void response(boolean isSuccess, Object response) {

                // The false branch receives a Throwable.
                if (isSuccess) {
                    ApplicationRequest backendResponse = (ApplicationRequest) response;

                    tempListApps.clear();
                    // Refilled in place so the adapter's reference stays valid.
                    tempListApps.addAll(backendResponse.getApplications());

                    if (tempListApps == null || tempListApps.size() == 0){
                    }else {
                        // Orders apps by APK count, most first; an app with 3 APKs comes before
                        // one with 1.
                        Collections.sort(tempListApps, new Comparator<Application>() {
                            public int compare(Application o1, Application o2) {
                                int a = o1.getApks().size();
                                int b = o2.getApks().size();
                                return Integer.valueOf(b).compareTo(Integer.valueOf(a));
                            }
                        });
                    }

                    // Notified after sorting so the rows show the final order.
                    adapter.notifyDataSetChanged();

                    //Check empty
                    if (tempListApps != null){
                        // With no apps, the status container replaces the list.
                        if (tempListApps.size() > 0){
                            appListStatusContainer.setVisibility(View.GONE);
                            appListRecyclerviewContainer.setVisibility(View.VISIBLE);
                        }else {
                            appListStatusContainer.setVisibility(View.VISIBLE);
                            appListRecyclerviewContainer.setVisibility(View.GONE);
                        }
                    }else {
                        appListStatusContainer.setVisibility(View.VISIBLE);
                        appListRecyclerviewContainer.setVisibility(View.GONE);
                    }

                }else if (getActivity() != null) {
                    // Once the user has left the screen there is no activity to show the warning.
                    Throwable warning = (Throwable) response;
                    boolean connection = warning.getMessage().equals(URLConstants.CHECK_INTERNET_CONNECTION);
                    // Shows the error's message in a dialog that dismisses itself when OK is
                    // pressed.
                    new DialogHandler(getActivity(), getActivity().getString(R.string.app_title_popup), warning.getMessage(), getActivity().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }

                // Runs after both branches, including when no activity is left, so the spinner
                // always stops and the next onResume can fetch again.
                swipeRefresh.setRefreshing(false);
                isRefreshing = false;
            }

        });
    }
    @Override
    public void onResume() {
        super.onResume();

        // Each return to the screen refreshes the list unless a fetch is already running.
        if (!isRefreshing){
            isRefreshing = true;
            swipeRefresh.setRefreshing(true);
            getCurrentApps();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to the permission handler
        permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

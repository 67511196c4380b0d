/*
 * Lists backend applications as rows and compares each app's newest APK version with the version
 * installed on the device, offering an update when the backend's version is greater. The adapter
 * holds the list, row layout and a shared PermissionHandler, and hands all of them to the holder's
 * bind for each position. bind fills the icon, name, description, version and category. It wires
 * an update button that registers a permission listener and requests write-storage permission. It
 * also wires the row to open a details screen with shared-element transitions. The APK download
 * starts only inside that listener, once the write-storage permission comes back granted.
 */
package co.za.selletec.android.veiw.main.ui.update;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.za.selletec.android.R;
import co.za.selletec.android.applicationManger.URLConstants;
import co.za.selletec.android.model.beans.Apk;
import co.za.selletec.android.model.beans.Application;
import co.za.selletec.android.model.beans.PermissionAccess;
import co.za.selletec.android.model.beans.PermissionGranted;
import co.za.selletec.android.model.handler.utilities.ApplicationHandler;
import co.za.selletec.android.model.handler.utilities.NumbersUtilitiesHandler;
import co.za.selletec.android.model.handler.utilities.downloadAPKHandler.DownloadAPKHandler;
import co.za.selletec.android.model.handler.utilities.imageHandler.ImageHandler;
import co.za.selletec.android.model.handler.utilities.permissionhandler.OnPermissionRequestedListener;
import co.za.selletec.android.model.handler.utilities.permissionhandler.PermissionHandler;
import co.za.selletec.android.veiw.appdetails.AppDetails;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppUpdateBackendListAdapter extends RecyclerView.Adapter<AppUpdateBackendListAdapter.baseViewHolder>{



    private final Activity activity;
    /**
     * Held by reference, not copied, so changes the owner makes to this same list appear once the
     * adapter is notified.
     */
    private final List<Application> list;
    private final int rowLayout;
    /**
     * One handler serves every row, so each update tap registers its listener on the same object.
     */
    private final PermissionHandler permissionHandler;

    public AppUpdateBackendListAdapter(Activity activity, List<Application> list, int rowLayout,
                                       PermissionHandler permissionHandler) {
        this.activity = activity;
        this.list = list;
        this.rowLayout = rowLayout;
        this.permissionHandler = permissionHandler;
    }

    @Override
    public baseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new baseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppUpdateBackendListAdapter.baseViewHolder holder, final int position) {
        // The whole list and the position are passed, and bind looks the item up itself.
        holder.bind(activity, list, position, permissionHandler);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Finds each row's child views once when the row is inflated, so recycled rows reuse them on
     * later binds.
     */
    public static class baseViewHolder extends RecyclerView.ViewHolder {
        private ImageView installedLogo;
        private ImageView appIcon;
        private TextView appName;
        private TextView appDescription;
        private TextView appVersion;
        private TextView categoryText;
        private Button updateButton;

        public baseViewHolder(View itemView) {
            super(itemView);
            this.installedLogo = itemView.findViewById(R.id.installed_logo);
            this.appIcon = itemView.findViewById(R.id.appIcon);
            this.appName = itemView.findViewById(R.id.app_name);
            this.appDescription = itemView.findViewById(R.id.app_description);
            this.appVersion = itemView.findViewById(R.id.app_version);
            this.categoryText = itemView.findViewById(R.id.category_text);
            this.updateButton = itemView.findViewById(R.id.update_button);

        }

        /**
         * Every view is set on each branch, because a recycled row still shows the previous app's
         * values until they are overwritten.
         */
        public void bind(final Activity activity, final List<Application> list, final int position, final PermissionHandler permissionHandler) {

            final Application item = list.get(position);
            try {
                // Stays null when the package is not installed on this device.
                String installedVersionName = null;

                if (isApplicationInstalled(activity, item.getPackageName())) {
                    installedVersionName = ApplicationHandler.getApplicationVersionName(activity, item.getPackageName());

                    installedLogo.setVisibility(View.VISIBLE);

                }else {
                    installedLogo.setVisibility(View.GONE);
                }
                //Set Image
                if (item.getAppIcon() != null && !item.getAppIcon().isEmpty()){

                    // With no activity the icon is left unchanged, so a recycled row keeps its
                    // earlier image.
                    if (activity != null) {
                        //Load the image.
                        ImageHandler.loadImageWithGlideCenterCrop(activity, "https://cdn-proxy.example/apps/app/images/appicons/"+item.getAppIcon(), appIcon);
                    }
                }else {
                    // Fallback drawable for an app with no icon name or an empty one.
                    appIcon.setImageResource(R.drawable.logo_red_noboarder);
                }

                if (item.getAppName() != null && !item.getAppName().isEmpty()){
                    appName.setText(item.getAppName());
                }else {
                    // Cleared explicitly so a recycled row does not keep another app's name.
                    appName.setText("");
                }

                if (item.getAppDescription() != null && !item.getAppDescription().isEmpty()){
                    appDescription.setText(item.getAppDescription());
                }else {
                    appDescription.setText("");
                }

                // A copy that never changes, so the anonymous listener can capture it;
                // installedVersionName is reassigned above and cannot be captured.
                String capturedInstalledVersionName = installedVersionName;
                updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (item.getApks() != null){
                            // Sorts item's APK list in place, newest first, so index 0 is the
                            // newest APK.
                            List apkSortVerList = apkSortVerList(item.getApks(), false);

                            if (apkSortVerList.size() > 0){

                                long installedVersion = NumbersUtilitiesHandler.toDigit(capturedInstalledVersionName);

                                long newestApkVersion = NumbersUtilitiesHandler.toDigit(((Apk) apkSortVerList.get(0)).getApkVersion());

                                // Example: if toDigit gives 120 for the newest APK and 110 for the
                                // installed version, 120 > 110 and the permission listener for
                                // that APK is registered.
                                if (newestApkVersion > installedVersion){

                                    Apk apk = ((Apk) apkSortVerList.get(0));

                                    permissionAndDownload(activity,permissionHandler, item, apk);
                                }
                            }
                        }

                        // Requested on every tap; the download itself waits for the permission
                        // result delivered to the listener.
                        List<PermissionAccess> permissionAccess = new ArrayList<>();
                        permissionAccess.add(new PermissionAccess(Manifest.permission.WRITE_EXTERNAL_STORAGE));

                        permissionHandler.requestPermission(activity, permissionAccess);
                    }
                });
                // Hidden by default and shown below only when a newer APK exists, so a recycled
                // row does not keep a visible button.
                updateButton.setVisibility(View.GONE);

                if (item.getApks() != null){
                    // Sorts the same APK list again in place; index 0 is again the newest.
                    List apkSortVerList = apkSortVerList(item.getApks(), false);

                    //Set version Name
                    if (apkSortVerList.size() > 0){

                        long installedVersion = NumbersUtilitiesHandler.toDigit(installedVersionName);

                        long newestApkVersion = NumbersUtilitiesHandler.toDigit(((Apk) apkSortVerList.get(0)).getApkVersion());

                        if (newestApkVersion > installedVersion){
                            updateButton.setVisibility(View.VISIBLE);

                            Apk apk = ((Apk) apkSortVerList.get(0));
                            // Shows the backend's newer version; the else branch shows the
                            // installed version instead.
                            appVersion.setText("NEW Ver. "+apk.getApkVersion());
                        }else {
                            updateButton.setVisibility(View.GONE);
                            appVersion.setText("Ver. "+installedVersionName);
                        }
                    }else {
                        appVersion.setText("");
                    }


                }else {
                    appVersion.setText("");
                }

                // Shown only when the category lookup exists and has a non-empty name; otherwise
                // the text view is removed from the layout.
                if (item.getAppCategoryLookupId() != null && item.getAppCategoryLookupId().getAppCategoryName() != null && !item.getAppCategoryLookupId().getAppCategoryName().isEmpty()){
                    categoryText.setVisibility(View.VISIBLE);
                    categoryText.setText(item.getAppCategoryLookupId().getAppCategoryName());
                }else {
                    categoryText.setVisibility(View.GONE);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        //Intent
                        Intent intent = new Intent(activity, AppDetails.class);
                        // The details screen receives the package name and the whole Application
                        // serialized to a JSON string by Gson.
                        intent.putExtra(URLConstants.PACKAGE_NAME, item.getPackageName());
                        Gson gson = new Gson();
                        String json = gson.toJson(item);
                        intent.putExtra(URLConstants.APPLICATION, json);

                        // Each pair links a row view to its transition name so the framework can
                        // animate it into the matching view on the next screen.
                        Pair<View, String>[] pairs = new Pair[5];
                        pairs[0] = new Pair<>(appIcon, ViewCompat.getTransitionName(appIcon));
                        pairs[1] = new Pair<>(appName, ViewCompat.getTransitionName(appName));
                        pairs[2] = new Pair<>(categoryText, ViewCompat.getTransitionName(categoryText));
                        pairs[3] = new Pair<>(appVersion, ViewCompat.getTransitionName(appVersion));
                        pairs[4] = new Pair<>(appDescription, ViewCompat.getTransitionName(appDescription));

                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs);
                        activity.startActivity(intent, options.toBundle());

                    }
                });

            }catch (Exception e){

            }
        }

        /**
         * Nothing downloads at call time; this only registers what should happen when permission
         * results arrive.
         */
        private void permissionAndDownload(Activity activity, PermissionHandler permissionHandler, Application app, Apk apk) {

            permissionHandler.setOnPermissionRequestedListener(new OnPermissionRequestedListener() {

                @Override
                public void permissionRequestedOneByOne(PermissionGranted permissionGranted) {

                }

                @Override
                public void permissionRequested(List<PermissionGranted> permissionGranted) {


                    // Only the write-storage entry matters; a download starts for each such entry
                    // that is granted.
                    for (int i = 0; i < permissionGranted.size(); i++){

                        PermissionGranted permission = permissionGranted.get(i);

                        if (permission.getPermission().equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){

                            if (permission.isGranted()){

                                //Download APK
                                DownloadAPKHandler downloadAPKHandler = new DownloadAPKHandler();
                                // The APK path is trimmed and stripped of non-breaking spaces
                                // (U+00A0) before it is appended to the base address.
                                downloadAPKHandler.downloadAPK(activity,
                                        app, "https://cdn-proxy.example/apps/app/apk/"+apk.getApkUrl().trim().replace("\u00A0", ""));

                            }
                        }

                    }

                }

            });


        }

        /**
         * A NameNotFoundException from PackageManager means the package is not installed.
         */
        public static boolean isApplicationInstalled(Context context, String packageName) {
            // Any package that getPackageInfo finds counts as installed; the returned info itself
            // is discarded.
            PackageManager pm = context.getPackageManager();
            boolean installed = false;
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            return installed;
        }

        /**
         * Sorts the given list in place and returns that same reference, newest first when
         * ascending is false. Null or empty lists come back unchanged. Example: APKs whose
         * versions give 3 and 5 through toDigit end up ordered 5, 3 when descending. The raw List
         * return type means callers must cast each element to Apk.
         */
        public static List apkSortVerList(List<Apk> list, boolean ascending) {
            if (list == null || list.size() == 0) {
                return list;
            }
            Collections.sort(list, new Comparator<Apk>() {
                @Override
                public int compare(Apk apk1, Apk apk2) {
                    long version1 = NumbersUtilitiesHandler.toDigit(apk1.getApkVersion());
                    long version2 = NumbersUtilitiesHandler.toDigit(apk2.getApkVersion());
                    if (ascending) {
                        return Long.valueOf(version1).compareTo(version2);
                    } else {
                        return Long.valueOf(version2).compareTo(version1);
                    }
                }
            });
            return list;
        }

    }




}

/*
 * Fills a detailed home-screen row from one Application entry: icon, name, description, version of
 * the last APK, category label and an installed badge, then opens AppDetails on click with five
 * shared views. Each field is set in both its present and absent case, so a recycled row keeps
 * nothing from the app it showed before. Icon loading goes through ImageHandler rather than Glide
 * directly, and installed state comes from this class's own package lookup.
 */
package co.za.selletec.android.veiw.main.ui.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.za.selletec.android.R;
import co.za.selletec.android.applicationManger.URLConstants;
import co.za.selletec.android.model.beans.Application;
import co.za.selletec.android.model.handler.utilities.ObservableHandler;
import co.za.selletec.android.model.handler.utilities.imageHandler.ImageHandler;
import co.za.selletec.android.veiw.appdetails.AppDetails;

import com.google.gson.Gson;

import java.util.List;

class BaseViewHolder extends RecyclerView.ViewHolder {
    private String label = "APP Adapter";
    private View view;
    private RelativeLayout row;
    private ImageView appIcon, installedLogo;
    private TextView appName;
    private TextView appDescription;
    private TextView appVersion;
    private TextView categoryText;

    /**
     * Looks up the row's child views once, so bind only writes to them.
     */
    public BaseViewHolder(View view) {
        super(view);
        this.view = view;
        row = view.findViewById(R.id.row);
        installedLogo = view.findViewById(R.id.installed_logo);
        appIcon = view.findViewById(R.id.appIcon);
        appName = view.findViewById(R.id.app_name);
        appDescription = view.findViewById(R.id.app_description);
        appVersion = view.findViewById(R.id.app_version);
        categoryText = view.findViewById(R.id.category_text);
    }

    public void bind(final Activity activity, RecyclerView.Adapter adapter, List<Application> list, Object object, int position, ObservableHandler listObservable) {
        final Application item;
        item = list.get(position);

        // The static lookup below decides the badge; an unknown package hides it.
        if (isApplicationInstalled(activity, item.getPackageName())) {
            installedLogo.setVisibility(View.VISIBLE);
        } else {
            installedLogo.setVisibility(View.GONE);
        }

        if (item.getAppIcon() != null && !item.getAppIcon().isEmpty()) {
            if (activity != null) {
                // The icon name is appended to the remote icon path; no load is started when
                // activity is null.
                ImageHandler.loadImageWithGlideCenterCrop(activity, "https://icons.catalog.example/apps/app/images/appicons/" + item.getAppIcon(), appIcon);
            }

        } else {
            // A missing or empty icon name shows the bundled logo instead.
            appIcon.setImageResource(R.drawable.logo_red_noboarder);
        }

        if (item.getAppName() != null && !item.getAppName().isEmpty()) {
            appName.setText(item.getAppName());
        } else {
            appName.setText("");
        }

        if (item.getAppDescription() != null && !item.getAppDescription().isEmpty()) {
            appDescription.setText(item.getAppDescription());
        } else {
            appDescription.setText("");
        }

        // Show the version of the most recent APK
        if (item.getApks() != null) {
            // Example: with APKs versioned 1.0 and 1.2 in that order, the last one is used and the
            // row reads Ver. 1.2; an empty list or an empty version leaves the text blank.
            if (item.getApks().size() > 0 && !item.getApks().get(item.getApks().size() - 1).getApkVersion().isEmpty()) {
                appVersion.setText("Ver. " + item.getApks().get(item.getApks().size() - 1).getApkVersion());
            } else {
                appVersion.setText("");
            }
        } else {
            appVersion.setText("");
        }

        // The category label is hidden rather than blanked when there is no lookup or no name, so
        // it takes no space in the row.
        if(item.getAppCategoryLookupId() != null)
        {
            if (item.getAppCategoryLookupId().getAppCategoryName() != null && !item.getAppCategoryLookupId().getAppCategoryName().isEmpty()) {
                categoryText.setVisibility(View.VISIBLE);
                categoryText.setText(item.getAppCategoryLookupId().getAppCategoryName());
            }else {
                categoryText.setVisibility(View.GONE);
            }
        }else {
            categoryText.setVisibility(View.GONE);
        }

        // The listener captures this bind's item and activity, so it is replaced on every bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(activity, AppDetails.class);
                intent.putExtra(URLConstants.PACKAGE_NAME, item.getPackageName());
                String json = new Gson().toJson(item);
                intent.putExtra(URLConstants.APPLICATION,json);
                Pair<View, String> pair1 = new Pair<View, String>(appIcon, ViewCompat.getTransitionName(appIcon));
                Pair<View, String> pair2 = new Pair<View, String>(appName, ViewCompat.getTransitionName(appName));
                Pair<View, String> pair3 = new Pair<View, String>(categoryText, ViewCompat.getTransitionName(categoryText));
                Pair<View, String> pair4 = new Pair<View, String>(appVersion, ViewCompat.getTransitionName(appVersion));
                Pair<View, String> pair5 = new Pair<View, String>(appDescription, ViewCompat.getTransitionName(appDescription));
                // The five views are passed under their transition names so AppDetails can animate
                // matching views from this row.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,pair1,pair2,pair3,pair4,pair5);
                activity.startActivity(intent,options.toBundle());
            }
        });
    }

    /**
     * True only if the package manager knows the package name; any other
     * exception propagates.
     */
    public static boolean isApplicationInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean appInstalled = false;
        try {
            // GET_ACTIVITIES also asks for the package's activities, but only whether the call
            // throws decides the result.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }


}

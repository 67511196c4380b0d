/*
 * Binds one Application entry to a discover-list row: it shows an installed badge, loads the icon
 * from the remote icon path with a spinner while the request runs, sets the name, and wires a
 * click that opens AppDetails. DiscoverAdapter creates one holder per inflated row layout and
 * calls bind on each bind pass. Every view touched here is set in both its present and absent
 * case, so a recycled row keeps nothing from the app it showed before. The click listener is
 * rebuilt on each bind so it captures the current item.
 */
package co.za.selletec.android.veiw.main.ui.discover.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.za.selletec.android.R;
import co.za.selletec.android.applicationManger.URLConstants;
import co.za.selletec.android.model.beans.Application;
import co.za.selletec.android.model.handler.utilities.ApplicationHandler;
import co.za.selletec.android.model.handler.utilities.ObservableHandler;
import co.za.selletec.android.veiw.appdetails.AppDetails;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import java.util.List;

class BaseViewHolder extends RecyclerView.ViewHolder {
    private String label = "APP Adapter";
    private View view;
    private RelativeLayout row;
    private ImageView installedLogo, appIcon;
    private TextView appName;
    private ProgressBar loading;

    /**
     * Looks up the row's child views once so each bind only writes to them; an id missing from the
     * inflated row layout leaves its field null.
     */
    public BaseViewHolder(View view) {
        super(view);
        this.view = view;
        row = view.findViewById(R.id.row);
        installedLogo = view.findViewById(R.id.installed_logo);
        appIcon = view.findViewById(R.id.appIcon);
        appName = view.findViewById(R.id.app_name);
        loading = view.findViewById(R.id.loading);
    }

    /**
     * Only activity, list and position are read; the item is taken from the list again, so position
     * must be a valid index and the entry must not be null (null entries are loading rows).
     */
    public void bind(final Activity activity, RecyclerView.Adapter adapter, List<Application> list, Object object, int position, ObservableHandler listObservable) {
        final Application item;
        item = list.get(position);

        // The badge is set in both branches because a recycled row may still show it from an
        // earlier app.
        if (ApplicationHandler.isApplicationInstalled(activity,item.getPackageName())){
            installedLogo.setVisibility(View.VISIBLE);
        }else {
            installedLogo.setVisibility(View.GONE);
        }

        if (item.getAppIcon() != null && !item.getAppIcon().isEmpty()){

            try {
                // The spinner is shown before the request starts and hidden by either listener
                // callback, so it disappears whether the icon loads or fails.
                loading.setVisibility(View.VISIBLE);
                Glide.with(activity)
                        .load("https://icons.catalog.example/apps/app/images/appicons/"+ item.getAppIcon())
                        .centerCrop()
                        .listener(
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                loading.setVisibility(View.GONE);
                                // Returning false leaves the failure to Glide's normal handling of
                                // the target instead of consuming it here.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                loading.setVisibility(View.GONE);
                                // Returning false lets Glide put the drawable into appIcon itself;
                                // returning true would leave the view unchanged.
                                return false;
                            }
                        }).into(appIcon);
            }catch (Exception e){

            }

        }else {
            // A load still pending for the row's earlier app would replace the logo.
            Glide.with(activity).clear(appIcon);
            loading.setVisibility(View.GONE);
            appIcon.setImageResource(R.drawable.logo_red_noboarder);
        }

        // An empty string is set rather than skipping the call, so a recycled row never keeps the
        // previous app's name.
        if (item.getAppName() != null && !item.getAppName().isEmpty()){
            appName.setText(item.getAppName());
        }else {
            appName.setText("");
        }

        itemView.setOnClickListener(getClickListener(item,activity));
    }

    /**
     * Builds the listener that opens AppDetails with the package name and the whole item
     * serialized as Gson JSON, then starts it with a scene transition that shares the icon and
     * name views under their transition names so the detail screen can animate matching views.
     */
    private View.OnClickListener getClickListener(final Application item, final Activity context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent intent = new Intent(context, AppDetails.class);
                intent.putExtra(URLConstants.PACKAGE_NAME, item.getPackageName());
                String json = new Gson().toJson(item);
                intent.putExtra(URLConstants.APPLICATION,json);
                Pair<View, String> pair1 = new Pair<View, String>(appIcon, ViewCompat.getTransitionName(appIcon));
                Pair<View, String> pair2 = new Pair<View, String>(appName, ViewCompat.getTransitionName(appName));
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context,pair1,pair2);
                context.startActivity(intent,options.toBundle());


            }
        };
    }

}

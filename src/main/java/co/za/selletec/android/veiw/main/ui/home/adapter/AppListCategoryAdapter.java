/*
 * Shows a fixed list of Application entries as app rows on the home screen, with one view type and
 * no paging. Each row is inflated from the layout given to the constructor and filled by the
 * nested baseViewHolder, which loads the icon with a spinner, sets the name, toggles an installed
 * badge and opens AppDetails with a shared-element transition on click. The adapter reads the
 * caller's list on every bind and count, so list changes show once the caller notifies the
 * adapter.
 */
package co.za.selletec.android.veiw.main.ui.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class AppListCategoryAdapter extends RecyclerView.Adapter<AppListCategoryAdapter.baseViewHolder> {

    private final List<Application> list;
    private final int rowLayout;
    private final ObservableHandler listObservable;
    private final Activity activity;
    /**
     * Set to this in the constructor and passed on to each bind.
     */
    private RecyclerView.Adapter adapter;

    public AppListCategoryAdapter(Activity activity, List<Application> list, int rowLayout, ObservableHandler listObservable) {
        super();
        this.activity = activity;
        this.list = list;
        this.rowLayout = rowLayout;
        this.listObservable = listObservable;
        this.adapter = this;

    }


    @Override
    public baseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout,parent,false);
        return new baseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(baseViewHolder holder, int position) {

        // The item is fetched here, but bind reads the list again by position.
        final Object object = list.get(position);
        holder.bind(activity,adapter,list, object,position,listObservable);


    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Static, so holders keep no reference to the adapter; everything bind needs is passed in.
     */
    public static class baseViewHolder extends RecyclerView.ViewHolder {
        TextView appName;
        private ImageView installedLogo, appIcon;
        private ProgressBar loading;
        /**
         * Finds the row's views once per inflated layout; ids missing from rowLayout leave the
         * field null.
         */
        public baseViewHolder(View view) {
            super(view);
            installedLogo = view.findViewById(R.id.installed_logo);
            appIcon = view.findViewById(R.id.appIcon);
            appName = view.findViewById(R.id.app_name);
            loading = view.findViewById(R.id.loading);
        }

        public void bind(final Activity activity, RecyclerView.Adapter adapter, List<Application> list, Object object, int position, ObservableHandler listObservable) {
            final Application item;
            item = list.get(position);

            // A non-empty icon name is appended to the remote icon path and loaded with center
            // cropping.
            if (item.getAppIcon() != null && !item.getAppIcon().isEmpty()){

                try {
                    loading.setVisibility(View.VISIBLE);
                    // Glide.with is only called with a non-null activity.
                    if (activity != null){

                        Glide.with(activity)
                                .load("https://icons.catalog.example/apps/app/images/appicons/" + item.getAppIcon())
                                .centerCrop()
                                .listener(
                                        new RequestListener<Drawable>() {
                                            // Either callback hides the spinner; returning false
                                            // lets Glide still apply the result, or its own
                                            // failure handling, to appIcon.
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                loading.setVisibility(View.GONE);
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                loading.setVisibility(View.GONE);
                                                return false;
                                            }
                                        }).into(appIcon);
                    }

                }catch (Exception e){

                }

            }else {
                // An empty or missing icon name shows the bundled logo, once a load still pending
                // for the row's earlier app is cleared so that it cannot replace it.
                if (activity != null) {
                    Glide.with(activity).clear(appIcon);
                }
                loading.setVisibility(View.GONE);
                appIcon.setImageResource(R.drawable.logo_red_noboarder);
            }

            // Setting empty text instead of making no call keeps a recycled row from showing the
            // previous app's name.
            if (item.getAppName() != null && !item.getAppName().isEmpty()){
                appName.setText(item.getAppName());
            }else {
                appName.setText("");
            }

            // Both branches set the badge, so a recycled row shows it only when ApplicationHandler
            // reports this package as installed.
            if (ApplicationHandler.isApplicationInstalled(activity,item.getPackageName())){
                installedLogo.setVisibility(View.VISIBLE);
            }else {
                installedLogo.setVisibility(View.GONE);
            }

            // Replaced on each bind so a click always opens the app now shown in this row.
            itemView.setOnClickListener(getClickListener(item,activity));
        }

        /**
         * The detail screen gets both the package name and the full item as Gson JSON; the icon
         * and name are passed as shared elements under their transition names.
         */
        private View.OnClickListener getClickListener(final Application item, final Activity context) {
            return new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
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



}

/*
 * Shows a list of Application records as tappable tiles, each with an icon, a name and an
 * installed marker. bind loads the icon through ImageHandler from an image base address plus the
 * app's icon file name. It asks ApplicationHandler whether the app's package is installed on the
 * device. A tap starts AppDetails with the package name and the whole Application serialized to
 * JSON by Gson. Rows use the layout resource given to the constructor, and the list is kept by
 * reference.
 */
package co.za.selletec.android.veiw.appdetails.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.za.selletec.android.R;
import co.za.selletec.android.applicationManger.URLConstants;
import co.za.selletec.android.model.beans.Application;
import co.za.selletec.android.model.handler.utilities.ApplicationHandler;
import co.za.selletec.android.model.handler.utilities.ObservableHandler;
import co.za.selletec.android.model.handler.utilities.imageHandler.ImageHandler;
import co.za.selletec.android.veiw.appdetails.AppDetails;

import com.google.gson.Gson;

import java.util.List;

public class SimilarAppListAdapter extends RecyclerView.Adapter<SimilarAppListAdapter.baseViewHolder> {

    private final List<Application> list;
    private final int rowLayout;
    private final Activity activity;
    private final ObservableHandler listObservable;
    /**
     * Holds this adapter so bind receives it alongside the list.
     */
    private RecyclerView.Adapter adapter;

    public SimilarAppListAdapter(Activity activity, List<Application> list, int rowLayout, ObservableHandler listObservable) {
        this.activity = activity;
        this.list = list;
        this.rowLayout = rowLayout;
        this.listObservable = listObservable;
        this.adapter = this;
    }

    @Override
    public baseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new baseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(baseViewHolder holder, int position) {
        Object item = list.get(position);
        holder.bind(activity, adapter, list, item, position, listObservable);
    }

    public static class baseViewHolder extends RecyclerView.ViewHolder {

        private ImageView installedLogo;
        private ImageView appIcon;
        TextView appName;

        public baseViewHolder(View itemView) {
            super(itemView);

            installedLogo = itemView.findViewById(R.id.installed_logo);
            appIcon = itemView.findViewById(R.id.appIcon);
            appName = itemView.findViewById(R.id.app_name);
        }

        public void bind(final Activity activity, final RecyclerView.Adapter adapter, final List<Application> items, final Object object, final int position, final ObservableHandler listObservable) {

            // The entry is read again by position from items, matching the object argument passed
            // in.
            Application item = items.get(position);

            // The icon file name is appended to a fixed image base address and loaded
            // center-cropped, so an icon value "a.png" loads that base followed by "a.png". A null
            // or empty value shows the default logo drawable instead.
            if (item.getAppIcon() != null && !item.getAppIcon().isEmpty()) {
                ImageHandler.loadImageWithGlideCenterCrop(activity, "https://proxy-store.example/apps/app/images/appicons/" + item.getAppIcon(), appIcon);
            } else {
                appIcon.setImageResource(R.drawable.logo_red_noboarder);
            }

            // A null or empty name becomes "" so a recycled tile does not keep the previous app's
            // name.
            if (item.getAppName() != null && !item.getAppName().isEmpty()) {
                appName.setText(item.getAppName());
            } else {
                appName.setText("");
            }

            // Visibility is set in both branches, so a recycled tile shows the marker only when
            // ApplicationHandler.isApplicationInstalled returns true for this item's package name.
            if(ApplicationHandler.isApplicationInstalled(activity, item.getPackageName())) {
                installedLogo.setVisibility(View.VISIBLE);
            }else{
                installedLogo.setVisibility(View.GONE);
            }

            // The listener goes on the whole itemView, so a tap anywhere on the tile opens the
            // details screen for the item bound at that moment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AppDetails.class);
                    intent.putExtra(URLConstants.PACKAGE_NAME, item.getPackageName());
                    // The package name is sent on its own, and the full Application is also sent
                    // as Gson JSON, so the receiving screen gets every field of this record.
                    intent.putExtra(URLConstants.APPLICATION, new Gson().toJson(item));
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list as stored, so adding or removing apps changes the tile count
        // after the adapter is notified.
        return list.size();
    }
}

/*
 * Lists action rows for an app and runs a row's action when it is tapped. Each row is a
 * GetAppListItem carrying an icon, a title, a link and a numeric id. onCreateViewHolder inflates
 * the constructor's row layout. bind fills the icon and title, then installs a click listener that
 * switches on the id to open the link, ask the PermissionHandler for storage write access, open
 * AppListActivity for the app's category, or share the link as text. The activity given to the
 * constructor starts every intent and hosts the permission request.
 */
package co.za.selletec.android.veiw.appdetails.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.za.selletec.android.R;
import co.za.selletec.android.applicationManger.URLConstants;
import co.za.selletec.android.model.beans.Application;
import co.za.selletec.android.model.beans.Category;
import co.za.selletec.android.model.beans.GetAppListItem;
import co.za.selletec.android.model.beans.PermissionAccess;
import co.za.selletec.android.model.handler.utilities.permissionhandler.PermissionHandler;
import co.za.selletec.android.veiw.AppListActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class GetAppListAdapter extends RecyclerView.Adapter<GetAppListAdapter.baseViewHolder> {

    private final List<GetAppListItem> list;
    private final int rowLayout;
    private final Activity activity;
    private final PermissionHandler permissionHandler;
    /**
     * Holds this adapter; unlike the list and permission handler, it is not passed into bind here.
     */
    private RecyclerView.Adapter adapter;

    public GetAppListAdapter(Activity activity, List<GetAppListItem> list, int rowLayout, PermissionHandler permissionHandler) {
        this.activity = activity;
        this.list = list;
        this.rowLayout = rowLayout;
        this.permissionHandler = permissionHandler;
        this.adapter = this;
    }

    @Override
    public baseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new baseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(baseViewHolder holder, int position) {
        // Unlike the other adapters, only the activity, the list, the position and the permission
        // handler are passed to bind.
        holder.bind(activity, list, position, permissionHandler);
    }

    public static class baseViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout row;
        private ImageView icon;
        private TextView title;

        public baseViewHolder(View itemView) {
            super(itemView);

            row = itemView.findViewById(R.id.row);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
        }

        public void bind(final Activity activity, final List<GetAppListItem> items, final int position, final PermissionHandler permissionHandler) {

            // The Application is read now but only dereferenced when an id 2 row is tapped.
            GetAppListItem item = items.get(position);
            Application application = item.getApplication();

            // An icon id of 0 means no drawable was set, so the default logo resource is shown
            // instead.
            if (item.getIcon() != 0) {
                icon.setImageResource(item.getIcon());
            } else {
                icon.setImageResource(R.drawable.logo_red_noboarder);
            }

            // getTitle must not be null. An empty title is written as an empty string so a
            // recycled row does not keep the previous item's text.
            if (!item.getTitle().isEmpty()) {
                title.setText(item.getTitle());
            } else {
                title.setText("");
            }

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Id 0 branches on isApkUploaded. If an APK is uploaded, only a
                    // WRITE_EXTERNAL_STORAGE request goes through the handler, and nothing is
                    // opened here. Otherwise the link is opened in a browser.
                    if (item.getId() == 0) {
                        try {
                            if (item.isApkUploaded()) {
                                List<PermissionAccess> permissionList = new ArrayList<>();
                                permissionList.add(new PermissionAccess(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                                permissionHandler.requestPermission(activity, permissionList);
                            } else {
                                Uri uri = Uri.parse(item.getLink().trim().replace("\u00a0", ""));
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                                // startActivity throws when no app can handle ACTION_VIEW for the
                                // address; the catch below swallows that along with any parse
                                // failure.
                                activity.startActivity(browserIntent);
                            }
                        } catch (Exception e) {
                            // failures are ignored
                        }
                    } else if (item.getId() == 1) {
                        try {
                            // Ids 1 and 3 open the link as given, with no trimming; any failure to
                            // build or launch the intent is caught and dropped.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                            activity.startActivity(browserIntent);
                        } catch (Exception e) {
                            // failures are ignored
                        }
                    } else if (item.getId() == 2) {
                        // Id 2 runs outside any try, so the item's Application and its category
                        // must both be non-null when the row is tapped.
                        Intent intent = new Intent(activity, AppListActivity.class);

                        Category category = application.getAppCategoryLookupId();
                        // The category is sent twice, once as its id and once as the whole object
                        // serialized to JSON with Gson, under the two URLConstants keys.
                        intent.putExtra(URLConstants.CATEGORY_ID, category.getId());
                        intent.putExtra(URLConstants.CATEGORY, new Gson().toJson(category));

                        activity.startActivity(intent);
                    } else if (item.getId() == 3) {
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                            activity.startActivity(browserIntent);
                        } catch (Exception e) {
                            // failures are ignored
                        }
                    } else if (item.getId() == 4) {
                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        // The shared text is a fixed prefix followed by the link. A null link
                        // becomes the literal word null through string concatenation.
                        String shareBody = "Findorra check this app now " + item.getLink();
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        sharingIntent.setType("text/plain");
                        // A null chooser title leaves the system chooser's default heading in
                        // place.
                        Intent shareIntent = Intent.createChooser(sharingIntent, null);
                        activity.startActivity(shareIntent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list stored in the constructor, so the row count follows the caller's later
        // changes once the adapter is notified.
        return list.size();
    }
}

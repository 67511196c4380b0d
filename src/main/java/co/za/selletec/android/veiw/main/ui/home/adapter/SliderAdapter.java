/*
 * Feeds the home banner slider: getCount takes the page count from the current item list,
 * onCreateViewHolder inflates one banner cell per page, and onBindViewHolder fills the cell by
 * loading the application's banner through Glide and setting a tap that starts AppDetails.
 * renewItems swaps in a whole new list and deleteItem removes one entry. Both then call
 * notifyDataSetChanged, so the slider redraws every page from the list that remains.
 */
package co.za.selletec.android.veiw.main.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.za.selletec.android.R;
import co.za.selletec.android.applicationManger.URLConstants;
import co.za.selletec.android.model.beans.Application;
import co.za.selletec.android.model.beans.SliderItem;
import co.za.selletec.android.veiw.appdetails.AppDetails;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pages of the home slider: each page shows its application's banner image and opens the
 * application's details screen on tap.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {

    private final Context context;
    /**
     * Starts empty, so the slider has no pages until renewItems is called.
     */
    private List<SliderItem> sliderItems = new ArrayList<>();

    public SliderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces every page with the given items.
     */
    public void renewItems(List<SliderItem> sliderItems) {
        // The caller's list is kept as it is, not copied, so a later deleteItem removes from that
        // same list.
        this.sliderItems = sliderItems;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // Removes by index and shifts the later pages down one; the notify that follows rebinds
        // them all.
        this.sliderItems.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_slider_banner, parent, false);
        return new SliderAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        final Application application = sliderItems.get(position).getApplication();

        // The image URL is the banner base URL with the application's banner file name appended;
        // centerCrop fills the cell and crops whatever overflows it.
        Glide.with(context)
                .load(URLConstants.BASE_URL_BANNER + application.getAppBannerImage())
                .centerCrop()
                .into(viewHolder.bannerImage);

        // Rebound on every bind so the tap opens the application now shown on the page.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AppDetails.class);
                intent.putExtra(URLConstants.PACKAGE_NAME, application.getPackageName());
                // The details screen receives both the package name and the whole application,
                // serialised to JSON by Gson.
                intent.putExtra(URLConstants.APPLICATION, new Gson().toJson(application));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getCount() {
        return sliderItems.size();
    }

    /**
     * Holds the banner image of one page.
     */
    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        ImageView bannerImage;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.banner_image);
        }
    }
}

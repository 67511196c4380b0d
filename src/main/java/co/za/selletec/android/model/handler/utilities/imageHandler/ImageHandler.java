package co.za.selletec.android.model.handler.utilities.imageHandler;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide loads of app icons and banners into image views.
 */
public class ImageHandler {

    /**
     * Banner: loaded as is, the view's scale type fits it.
     */
    public static void loadImageWithGlide(Activity activity, String url, ImageView imageView) {
        // Glide.with(activity) ties the load to the activity's lifecycle, so the load stops when
        // the activity is destroyed. It throws if the activity is already destroyed.
        Glide.with(activity)
                .load(url)
                .into(imageView);
    }

    /**
     * Icon: cropped to fill the view, as the list rows load their icons.
     */
    public static void loadImageWithGlideCenterCrop(Activity activity, String url, ImageView imageView) {
        // Same lifecycle binding as above; centerCrop may cut the image's edges to fill the view.
        Glide.with(activity)
                .load(url)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Icon of a screen that postponed its enter transition: the transition is started once the
     * image is in place, or when it cannot be loaded, so the screen is always shown.
     */
    public static void loadImageWithGlideAnimationTransaction(final AppCompatActivity activity, Context context, String url, ImageView imageView) {
        // The load follows the lifecycle of context, which need not be the activity; the activity
        // is used only to start the transition.
        Glide.with(context)
                .load(url)
                .centerCrop()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        activity.supportStartPostponedEnterTransition();
                        // Returning false lets Glide go on and show its error drawable, if one is
                        // set.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        activity.supportStartPostponedEnterTransition();
                        // Returning false lets Glide put the image into the view itself.
                        return false;
                    }
                })
                .into(imageView);
    }
}

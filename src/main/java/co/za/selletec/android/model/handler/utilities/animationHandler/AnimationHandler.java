package co.za.selletec.android.model.handler.utilities.animationHandler;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.Observable;

/**
 * Plays view animations and page transitions; observers are notified when an animation started
 * with layerAnimationWithListener ends.
 */
public class AnimationHandler extends Observable {

    /**
     * Fire and forget: observers are not told when this animation ends.
     */
    public void layerAnimation(Context context, View view, int animRes) {
        view.startAnimation(AnimationUtils.loadAnimation(context, animRes));
    }

    public void layerAnimationWithListener(Context context, View view, int animRes) {
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Observers only need to know that it ended, so no argument is passed.
                setChanged();
                // notifyObservers does nothing unless setChanged was called just before. The
                // animation callback runs on the main thread, so observers are notified there.
                notifyObservers();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Takes effect only when called right after startActivity or finish; 0 means no animation.
     */
    public static void pageAnimation(Activity activity, int enterAnim, int exitAnim) {
        activity.overridePendingTransition(enterAnim, exitAnim);
    }
}

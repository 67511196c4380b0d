package co.za.selletec.android.model.handler.utilities.animationHandler;

import android.app.Activity;
import android.view.Window;

/**
 * Prepares a screen's window for shared-element transitions.
 */
public class AnimationTransactionHandler {

    /**
     * Must be called before setContentView: the window feature cannot be requested once content
     * is set.
     */
    public static void pageEntrance(Activity activity) {
        // requestFeature throws AndroidRuntimeException if content was already set.
        activity.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
    }
}

/*
 * Builds an AlertDialog and shows it at once. Both constructors go through one builder method that
 * sets the title, message and positive button. The two-button constructor adds the negative button
 * to that builder before showing it, so no caller ever holds the dialog or builder.
 */
package co.za.selletec.android.model.handler.utilities;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows an alert dialog with a title, a message and one or two buttons as soon as it is built.
 */
public class DialogHandler {

    public DialogHandler(Activity activity, String title, String message,
                         String positiveText, DialogInterface.OnClickListener positiveListener) {
        builder(activity, title, message, positiveText, positiveListener).show();
    }

    public DialogHandler(Activity activity, String title, String message,
                         String positiveText, DialogInterface.OnClickListener positiveListener,
                         String negativeText, DialogInterface.OnClickListener negativeListener) {
        // The negative button is added before show, because show creates the dialog from whatever
        // the builder holds at that moment.
        builder(activity, title, message, positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    /**
     * Returns the builder unshown, so each constructor can add buttons and then call show itself.
     */
    private AlertDialog.Builder builder(Activity activity, String title, String message,
                                        String positiveText, DialogInterface.OnClickListener positiveListener) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener);
    }
}

/*
 * Wraps one ProgressDialog for an Activity. When the dialog is opened, the stored title, message
 * and cancelable setting are applied to it. An open flag makes repeated open calls do nothing, and
 * close acts only while that flag is set. Set the title and message before open. Later setTitle or
 * setMessage calls do not reach a dialog that is already showing; only changeMessageWhileLoading
 * does.
 */
package co.za.selletec.android.model.handler.utilities;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogHandler {

    private ProgressDialog pDialog;
    private String title, message;
    /**
     * openDialog records that open has shown the dialog. Only a close that actually dismisses the
     * dialog clears it.
     */
    private boolean openDialog = false, isCancelable = false;
    private Activity activity;

    public ProgressDialogHandler(Activity activity) {

        if (pDialog == null) {
            this.activity = activity;
            pDialog = new ProgressDialog(activity);
        }
    }

    public void open(){

        if(!isOpenDialog()) {
            pDialog.setMessage(getMessage());
            pDialog.setTitle(getTitle());
            pDialog.setCancelable(isCancelable());
            pDialog.show();

            setOpenDialog(true);
        }
    }

    public void close(){

        if(pDialog != null) {
            close(pDialog);
        }
    }

    private void close(final ProgressDialog pDialog) {
        // Acts only when the open flag is set and the dialog is still visible. If the dialog is no
        // longer showing, nothing changes, including the flag.
        if(isOpenDialog() && pDialog.isShowing()) {
            pDialog.hide();
            pDialog.dismiss();

            setOpenDialog(false);
        }
    }

    public void changeMessageWhileLoading(final String message){
        // Posts the change to the UI thread, so a background task can update the message while the
        // dialog is showing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pDialog.setMessage(message);
            }
        });
    }

    /***
     * GETTERS & SETTERS
     ***/

    public boolean isOpenDialog() {
        return openDialog;
    }

    public void setOpenDialog(boolean openDialog) {
        this.openDialog = openDialog;
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setIndeterminate(boolean indeterminate) {
        pDialog.setIndeterminate(indeterminate);
    }
}

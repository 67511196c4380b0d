/*
 * Starts an app download. Each overload records an analytics event through BaseApplication, then
 * builds a new UpdateApp task, configures it and executes it with the link. The overload that
 * takes a ProgressBarInUI shows progress in those views instead of in a dialog.
 */
package co.za.selletec.android.model.handler.utilities.downloadAPKHandler;

import android.app.Activity;

import co.za.selletec.android.applicationManger.BaseApplication;
import co.za.selletec.android.model.beans.Application;
import co.za.selletec.android.model.beans.ProgressBarInUI;

public class DownloadAPKHandler {

    public void downloadAPK(Activity activity, Application app, String linkURL) {
        String categoryName = "Download";
        String actionName = "Download App";
        String additionalDetails = "Download - DownloadAPKHandler - " + app.getAppName() + " - " + app.getPackageName();

        BaseApplication.getInstance().trackEvent(categoryName, actionName, additionalDetails);

        // A new task is needed for each download because an AsyncTask instance can run only once.
        // The link is passed twice: UpdateApp reads the file extension from the stored copy and
        // the download address from the execute argument.
        UpdateApp atualizaApp = new UpdateApp();
        atualizaApp.setContext(activity, app, linkURL);
        atualizaApp.execute(linkURL);
    }

    public void downloadAPK(Activity activity, Application app, String urlLink, ProgressBarInUI progressBarInUI) {
        String categoryName = "Download";
        String actionName = "Download App";
        String additionalDetails = "Download - DownloadAPKHandler - " + app.getAppName() + " - " + app.getPackageName();

        BaseApplication.getInstance().trackEvent(categoryName, actionName, additionalDetails);

        UpdateApp atualizaApp = new UpdateApp();
        atualizaApp.setContext(activity, app, progressBarInUI, urlLink);
        atualizaApp.execute(urlLink);
    }
}

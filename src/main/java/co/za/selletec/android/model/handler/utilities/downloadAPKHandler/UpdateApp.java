/*
 * An AsyncTask that downloads a file into a folder on external storage and reports progress either
 * in its own ProgressDialog or in the views of a ProgressBarInUI. On API 21 and above it hands the
 * saved file to InstallApplicationHandler. setContext must run before execute, because
 * onPreExecute uses the activity and dialog it sets up. When GlobalData holds an observer, it
 * receives code 0 when the task is configured, 1 with each percentage, and 2 when the task
 * finishes. doInBackground returns null on success or an error text, and onPostExecute branches on
 * that result.
 */
package co.za.selletec.android.model.handler.utilities.downloadAPKHandler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import co.za.selletec.android.applicationManger.GlobalData;
import co.za.selletec.android.model.beans.Application;
import co.za.selletec.android.model.beans.ApplicationObserverUpdate;
import co.za.selletec.android.model.beans.ProgressBarInUI;
import co.za.selletec.android.model.handler.utilities.installApplicationHandler.InstallApplicationHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateApp extends AsyncTask<String, Integer, String> {
    private Activity activity;
    private Application application;
    private ProgressBarInUI progressBarInUI;
    private String urlLink;
    private String appExtension, apkFileName;

    /**
     * A partial wake lock, held from onPreExecute until onPostExecute so the CPU keeps running
     * during the download.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Stays null when a ProgressBarInUI is passed to the four-argument setContext; every use
     * checks progressBarInUI first.
     */
    ProgressDialog mProgressDialog;

    public void setContext(Activity context, Application application, String urlLink) {
        activity = context;
        this.application = application;
        this.urlLink = urlLink;

        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage("Downloading " + application.getAppName());
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
    }

    public void setContext(Activity context, Application application, ProgressBarInUI progressBarInUI, String urlLink) {
        activity = context;
        this.application = application;
        this.progressBarInUI = progressBarInUI;
        this.urlLink = urlLink;

        if (GlobalData.getDownloadingApplicationObserver() != null) {
            GlobalData.getDownloadingApplicationObserver().setChange(new ApplicationObserverUpdate(0, 0, application));
        }

        if (progressBarInUI == null) {
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setMessage("Downloading " + application.getAppName());
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
        }
    }

    private String getAppExtension(String urlLink) {
        String[] urlLinkData = urlLink.split("\\.");
        String linkExt = null;

        if (urlLinkData.length > 0) {
            linkExt = urlLinkData[urlLinkData.length - 1];
        }

        return linkExt;
    }

    private String getLinkWithoutExtension(String urlLink) {
        String link = urlLink;

        int startIndex = link.lastIndexOf(".");
        link = link.replace(link.substring(startIndex), "");

        return link;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            // The request goes to the link without its extension and in lower case; the saved
            // file's extension comes from the urlLink field.
            URL url = new URL(getLinkWithoutExtension(sUrl[0]).toLowerCase());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            //this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();

            File fileDir = new File(Environment.getExternalStorageDirectory() + "/Findorra/");
            fileDir.mkdirs();

            // Turns characters such as : | ? * and / into underscores, so "My:App" becomes
            // "My_App".
            String filteredApplicationName = application.getAppName().replaceAll("[|?*<\":>+\\[\\]/']", "_");

            appExtension = getAppExtension(urlLink).toLowerCase();
            // The millisecond timestamp keeps repeated downloads of the same app from colliding,
            // giving names like My_App_<millis>_update.apk.
            apkFileName = filteredApplicationName + "_" + System.currentTimeMillis() + "_update." + appExtension;

            File file = new File(fileDir, apkFileName);
            if (file.exists()) {
                file.delete();
            }

            output = new FileOutputStream(file);

            input = connection.getInputStream();

            byte[] data = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {

                output.write(data, 0, count);

                total += count;

                // getContentLength returns -1 when the length is unknown, and then no progress is
                // published. total is a long, so total * 100 cannot overflow: 524288 bytes out of
                // 2097152 gives 25.
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
            }
            // The streams are closed before installing so the file is complete on disk; the
            // finally block closes them again for the failure path.
            output.close();
            input.close();

            // Installation is only started on API 21 and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // Below API 21 the file is saved, but no installer is started.
                new InstallApplicationHandler(activity, file, appExtension);
            }

            return null;

        } catch (Exception e) {
            Log.e("UpdateAPP", "Update error! " + e.getMessage());
            // Some exceptions carry no message, so their toString text is used. Any non-null
            // result is what onPostExecute treats as failure.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        } finally {
            try {
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (IOException ignored) {
            }
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        mWakeLock.acquire();

        // The dialog is shown only when no ProgressBarInUI was given, which is the case in which
        // setContext created it.
        if (progressBarInUI == null) {
            mProgressDialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        // Runs on the UI thread after each publishProgress; observers get code 1 with the current
        // percentage.
        if (GlobalData.getDownloadingApplicationObserver() != null) {
            GlobalData.getDownloadingApplicationObserver().setChange(new ApplicationObserverUpdate(1, progress[0], application));
        }

        if (progressBarInUI == null) {
            // The first real percentage switches the dialog from indeterminate to a 0 to 100 bar.
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        } else if (progressBarInUI != null) {
            progressBarInUI.getStatus().setText("Downloading");
            progressBarInUI.getProgress().setText(progress[0] + "%");
            progressBarInUI.getProgressBar().setIndeterminate(false);
            progressBarInUI.getProgressBar().setMax(100);
            progressBarInUI.getProgressBar().setProgress(progress[0]);

            // At 100 percent the download is complete and installation follows, so the bar goes
            // back to indeterminate under an "Installing" label.
            if (progress[0] == 100) {
                progressBarInUI.getStatus().setText("Installing");
                progressBarInUI.getProgressBar().setIndeterminate(true);
            }
        }

    }

    @Override
    protected void onPostExecute(String result) {
        // Releases the lock taken in onPreExecute, on both success and failure.
        mWakeLock.release();

        if (progressBarInUI == null) {
            mProgressDialog.dismiss();
        } else {
            progressBarInUI.getProgressBarContainer().setVisibility(View.GONE);
        }

        if (GlobalData.getDownloadingApplicationObserver() != null) {
            GlobalData.getDownloadingApplicationObserver().setChange(new ApplicationObserverUpdate(2, 0, application));
        }

        if (result != null) {
            Toast.makeText(activity, "Download error: " + result, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "File downloaded", Toast.LENGTH_SHORT).show();

            // Finishes the calling activity only after a successful download, and only when the
            // application's id equals Application.CLOSE_AFTER_UPDATE.
            if (application.getId() == Application.CLOSE_AFTER_UPDATE) {
                activity.finish();
            }
        }
    }
}

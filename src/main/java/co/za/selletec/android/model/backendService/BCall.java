/*
 * Base for the request classes: its constructor does all per-request setup, and each subclass then
 * uses apiService and headers to enqueue one call. With a null activity, no dialog is built and no
 * connectivity check runs, whatever the flags say. In that case progressDialogHandler stays null,
 * which is why subclass callbacks check it for null.
 */
package co.za.selletec.android.model.backendService;

import android.app.Activity;

import co.za.selletec.android.R;
import co.za.selletec.android.applicationManger.URLConstants;
import co.za.selletec.android.model.handler.utilities.ProgressDialogHandler;
import co.za.selletec.android.model.handler.utilities.connectionHandler.InternetAPI;

import java.util.HashMap;

public class BCall<T> {
    protected ApiInterface<T> apiService;
    protected ProgressDialogHandler progressDialogHandler;
    protected HashMap<String, String> headers;
    protected Activity activity;

    public BCall(String baseUrl, final Activity _activity, boolean isCheckInternetConnection, boolean isShowLoadingDialog) throws BException {
        activity = _activity;
        if (_activity != null) {
            initializeProgressDialog();
            // Throws before the service is built, so nothing is sent when the check was asked for
            // and the device is offline.
            if (isCheckInternetConnection && !InternetAPI.isConnected(_activity)) {
                throw new BException(URLConstants.CHECK_INTERNET_CONNECTION);
            } else {
                if (isShowLoadingDialog) {
                    progressDialogHandler.open();
                }
            }
        }

        apiService = ApiClient.getClient(baseUrl)
                .create(ApiInterface.class);
        // A fresh map per request, so headers added for one call never reach another.
        headers = new HashMap<>();
        // Every request starts with a JSON content type.
        headers.put(URLConstants.CONTENT_TYPE, URLConstants.CONTENT_TYPE_APPLICATION_JSON);
    }

    private void initializeProgressDialog() {
        progressDialogHandler = new ProgressDialogHandler(activity);
        progressDialogHandler.setTitle(activity.getString(R.string.app_title_popup));
        progressDialogHandler.setIndeterminate(false);
        progressDialogHandler.setMessage(activity.getString(R.string.loading));
    }

}

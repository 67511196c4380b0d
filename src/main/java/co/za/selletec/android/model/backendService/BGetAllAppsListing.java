/*
 * Requests one page of the full app listing as soon as the object is constructed, passing page and
 * limit straight through as query parameters. Setup comes from BCall. The enqueued call routes a
 * 2xx reply to serverCallback.onResponse, other statuses to ErrorHandler and transport failures to
 * onFailure with status 0, then closes any dialog.
 */
package co.za.selletec.android.model.backendService;

import android.app.Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("unchecked")
public class BGetAllAppsListing<T> extends BCall {

    /**
     * tag is not used; page and limit are ints, so both are always sent, with no range check here.
     */
    public BGetAllAppsListing(final Activity activity, String baseUrl, String tag, int page, int limit, boolean isCheckInternetConnection, boolean isShowLoadingDialog, final ServerCallback serverCallback) throws BException {

        super(baseUrl, activity, isCheckInternetConnection, isShowLoadingDialog);

        // send the request asynchronously
        Call<T> call = apiService.getAllApps(
                headers,
                page,
                limit);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (serverCallback != null) {
                    int status = response.code();
                    // onResponse
                    if (status >= 200 && status <= 299) {
                        serverCallback.onResponse(status, response);
                    } else {
                        new ErrorHandler(status, response, serverCallback);
                    }
                }
                // Closing comes after the callback, so the dialog stays open while onResponse or
                // ErrorHandler runs, and it closes even when serverCallback is null.
                if (progressDialogHandler != null) {
                    progressDialogHandler.close();
                }

            }

            @Override
            public void onFailure(Call<T> call, Throwable e) {
                if (serverCallback != null) {
                    serverCallback.onFailure(0, e);
                    // show an error message
                    if (progressDialogHandler != null) {
                        progressDialogHandler.changeMessageWhileLoading(e.getMessage());
                    }
                }
                if (progressDialogHandler != null) {
                    progressDialogHandler.close();
                }

            }
        });
    }

}

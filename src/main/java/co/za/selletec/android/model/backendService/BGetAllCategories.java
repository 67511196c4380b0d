/*
 * Fetches the full category list as soon as the object is constructed; the request carries only
 * the JSON Content-Type header and no query parameters. Setup comes from BCall. The enqueued
 * callback sends 2xx replies to serverCallback.onResponse, other statuses to ErrorHandler and
 * transport failures to onFailure with status 0.
 */
package co.za.selletec.android.model.backendService;

import android.app.Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("unchecked")
public class BGetAllCategories<T> extends BCall {

    public BGetAllCategories(final Activity activity, String baseUrl, String tag, boolean isCheckInternetConnection, boolean isShowLoadingDialog, final ServerCallback serverCallback) throws BException {

        // Connectivity and dialog handling happen in the super call; tag is unused.
        super(baseUrl, activity, isCheckInternetConnection, isShowLoadingDialog);

        // send the request asynchronously
        Call<T> call = apiService.getAllCategories(headers);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (serverCallback != null) {
                    int status = response.code();
                    // onResponse
                    if (status >= 200 && status <= 299) {
                        serverCallback.onResponse(status, response);
                    } else {
                        // The ErrorHandler instance is not kept; its constructor is handed the
                        // status, the response and the callback.
                        new ErrorHandler(status, response, serverCallback);
                    }
                }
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
                        // The failure message is shown on the dialog only when a serverCallback
                        // exists; without one the dialog just closes.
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

/*
 * Sends a feedback comment for an app to the add-feedback endpoint as soon as the object is
 * constructed. BCall handles the connectivity check, dialog and service setup. The call is then
 * enqueued and its result routed: 2xx to serverCallback.onResponse, other statuses to
 * ErrorHandler, and transport failures to onFailure with status 0. Any of appId, apkId, userId or
 * isAdmin passed as null is left out of the query string.
 */
package co.za.selletec.android.model.backendService;

import android.app.Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("unchecked")
public class BGetAddFeedback<T> extends BCall {

    public BGetAddFeedback(final Activity activity, String baseUrl, String tag, String comment, Integer appId,
                           Integer apkId, Integer userId, Boolean isAdmin, boolean isCheckInternetConnection, boolean isShowLoadingDialog, final ServerCallback serverCallback) throws BException {

        // baseUrl becomes the Retrofit base URL; tag is ignored.
        super(baseUrl, activity, isCheckInternetConnection, isShowLoadingDialog);
            // send the request asynchronously
            Call<T> call = apiService.addFeedback(
                    headers,
                    comment,
                    appId,
                    apkId,
                    userId,
                    isAdmin);
        // Retrofit runs the request off the calling thread and, on Android, delivers these
        // callbacks on the main thread, where the dialog updates must happen.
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
                    if (progressDialogHandler != null) {
                        progressDialogHandler.close();
                    }

                }

                @Override
                public void onFailure(Call<T> call, Throwable e) {
                    if (serverCallback != null) {
                        // Status 0 marks that no HTTP response arrived at all, as opposed to an
                        // error status.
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

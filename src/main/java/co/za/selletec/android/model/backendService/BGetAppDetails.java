/*
 * Looks up a single app by its package name as soon as the object is constructed, using the
 * get-by-package-name endpoint. BCall does the setup. The enqueued callback routes 2xx replies to
 * serverCallback.onResponse, other statuses to ErrorHandler and transport failures to onFailure
 * with status 0, then closes any dialog.
 */
package co.za.selletec.android.model.backendService;

import android.app.Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("unchecked")
public class BGetAppDetails<T> extends BCall {

    /**
     * Retrofit leaves a null packageName out of the query, so the request then goes out with no
     * package name at all.
     */
    public BGetAppDetails(final Activity activity, String baseUrl, String tag, String packageName, boolean isCheckInternetConnection, boolean isShowLoadingDialog, final ServerCallback serverCallback) throws BException {

        // tag is not used.
        super(baseUrl, activity, isCheckInternetConnection, isShowLoadingDialog);

        // send the request asynchronously
        Call<T> call = apiService.getByPackageName(
                headers,
                packageName);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (serverCallback != null) {
                    // A non-2xx reply such as 404 still arrives in onResponse rather than
                    // onFailure and is handed to ErrorHandler.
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

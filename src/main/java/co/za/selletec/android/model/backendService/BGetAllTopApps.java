/*
 * Requests one page of the top-apps list as soon as the object is constructed. It differs from
 * BGetAllAppsListing only in the endpoint: BCall does the setup, page and limit go in the query,
 * and the callback routes 2xx replies to serverCallback.onResponse, other statuses to ErrorHandler
 * and transport failures to onFailure with status 0.
 */
package co.za.selletec.android.model.backendService;

import android.app.Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("unchecked")
public class BGetAllTopApps<T> extends BCall {

    /**
     * tag is ignored; the connectivity check happens in super, so a BException thrown there means
     * no request was enqueued.
     */
    public BGetAllTopApps(final Activity activity, String baseUrl, String tag, int page, int limit, boolean isCheckInternetConnection, boolean isShowLoadingDialog, final ServerCallback serverCallback) throws BException {

        super(baseUrl, activity, isCheckInternetConnection, isShowLoadingDialog);

        // send the request asynchronously
        Call<T> call = apiService.getAllTopApps(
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
                        // The whole Retrofit Response is passed on, so the caller reads the body
                        // itself.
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

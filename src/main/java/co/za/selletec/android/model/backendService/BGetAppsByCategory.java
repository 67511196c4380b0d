/*
 * Loads one page of apps in a category when constructed, passing page, limit and categoryId with
 * the inherited headers to apiService and enqueueing the call. A 2xx reply goes to
 * ServerCallback.onResponse and any other reply goes through ErrorHandler. A transport failure
 * goes to onFailure with code 0. The inherited progress dialog handler is closed in every case.
 */
package co.za.selletec.android.model.backendService;

import android.app.Activity;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BGetAppsByCategory<T> extends BCall {
    public BGetAppsByCategory(final Activity activity, String baseUrl, String tag, int page, int limit, int categoryId,
                              boolean isCheckInternetConnection, boolean isShowLoadingDialog, final ServerCallback serverCallback) throws BException {
        super(baseUrl, activity, isCheckInternetConnection, isShowLoadingDialog);
        Call<T> call = apiService.getAppsByCategory(headers, page, limit, categoryId);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
                // Only 2xx codes are passed as success; anything else becomes an onFailure with
                // that status code through ErrorHandler.
                int code = response.code();
                if (serverCallback != null)
                    if (code >= 200 && code <= 299) serverCallback.onResponse(code, response);
                    else new ErrorHandler(code, response, serverCallback);

                if (progressDialogHandler != null) progressDialogHandler.close();
            }
            @Override
            public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
                if (serverCallback != null) {
                    serverCallback.onFailure(0, t);
                    if (progressDialogHandler != null) progressDialogHandler.changeMessageWhileLoading(t.getMessage());
                }
                // Closing sits outside the callback check, so the dialog is dismissed even when no
                // callback was given.
                if (progressDialogHandler != null) progressDialogHandler.close();
            }
        });
    }
}

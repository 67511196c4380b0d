/*
 * Runs a paged app search when constructed, passing page, size and the query text with the
 * inherited headers to apiService.appSearch and enqueueing the call. Results and errors reach the
 * ServerCallback, with success only for 2xx. The progress dialog handler is closed whichever way
 * the call ends.
 */
package co.za.selletec.android.model.backendService;

import android.app.Activity;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BSearch<T> extends BCall {
    public BSearch(final Activity activity, String baseUrl, String tag, int page, int size, String query,
                   boolean isCheckInternetConnection, boolean isShowLoadingDialog, final ServerCallback serverCallback) throws BException {
        super(baseUrl, activity, isCheckInternetConnection, isShowLoadingDialog);
        // The query string goes through unchanged, so how an empty or special-character query is
        // treated is left to apiService and the server.
        Call<T> call = apiService.appSearch(headers, page, size, query);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
                // Only 2xx codes are success; ErrorHandler maps other codes to onFailure.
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
                if (progressDialogHandler != null) progressDialogHandler.close();
            }
        });
    }
}

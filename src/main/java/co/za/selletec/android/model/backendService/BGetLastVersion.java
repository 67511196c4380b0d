/*
 * Asks the server for its latest version record when constructed, sending only the inherited
 * headers and enqueueing the call. A 2xx reply is passed to ServerCallback.onResponse unchanged.
 * Other codes go through ErrorHandler, and network errors go to onFailure with code 0. The
 * progress dialog handler is closed after either path.
 */
package co.za.selletec.android.model.backendService;

import android.app.Activity;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BGetLastVersion<T> extends BCall {
    public BGetLastVersion(final Activity activity, String baseUrl, String tag, boolean isCheckInternetConnection,
                           boolean isShowLoadingDialog, final ServerCallback serverCallback) throws BException {
        super(baseUrl, activity, isCheckInternetConnection, isShowLoadingDialog);
        Call<T> call = apiService.getLastVersion(headers);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
                int code = response.code();
                // A null callback skips reporting entirely, but the dialog is still closed on the
                // next line.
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

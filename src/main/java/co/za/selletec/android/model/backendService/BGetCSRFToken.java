/*
 * Requests a CSRF token from the server using only the inherited headers, enqueueing the call from
 * the constructor. BGetAppWithPackageNameList needs such a token as input and throws when it is
 * null. Failures arrive through ErrorHandler or as code 0, and the progress dialog handler is
 * closed afterwards.
 */
package co.za.selletec.android.model.backendService;

import android.app.Activity;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BGetCSRFToken<T> extends BCall {
    public BGetCSRFToken(final Activity activity, String baseUrl, String tag, boolean isCheckInternetConnection,
                         boolean isShowLoadingDialog, final ServerCallback serverCallback) throws BException {
        super(baseUrl, activity, isCheckInternetConnection, isShowLoadingDialog);
        Call<T> call = apiService.getCSRFToken(headers);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
                // A non-2xx reply goes to ErrorHandler, so callers get the token only through
                // onResponse.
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
                    // The dialog text is set to the failure message just before the close call
                    // below, so the handler receives both, in that order.
                    if (progressDialogHandler != null) progressDialogHandler.changeMessageWhileLoading(t.getMessage());
                }
                if (progressDialogHandler != null) progressDialogHandler.close();
            }
        });
    }
}

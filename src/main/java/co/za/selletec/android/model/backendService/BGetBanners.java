/*
 * Fetches the banner list with no parameters beyond the inherited headers. The request is fired
 * from the constructor, which returns at once while Retrofit runs it in the background. Outcomes
 * flow to the ServerCallback as in the sibling request classes, and the progress dialog handler is
 * closed after each.
 */
package co.za.selletec.android.model.backendService;

import android.app.Activity;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BGetBanners<T> extends BCall {
    public BGetBanners(final Activity activity, String baseUrl, String tag, boolean isCheckInternetConnection,
                       boolean isShowLoadingDialog, final ServerCallback serverCallback) throws BException {
        super(baseUrl, activity, isCheckInternetConnection, isShowLoadingDialog);
        Call<T> call = apiService.getBanners(headers);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
                // 2xx codes go to onResponse; others are turned into onFailure by ErrorHandler.
                int code = response.code();
                if (serverCallback != null)
                    if (code >= 200 && code <= 299) serverCallback.onResponse(code, response);
                    else new ErrorHandler(code, response, serverCallback);

                if (progressDialogHandler != null) progressDialogHandler.close();
            }
            @Override
            public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
                if (serverCallback != null) {
                    // Code 0 marks a failure with no HTTP status, such as a network error, which
                    // keeps it apart from the real codes that ErrorHandler passes on.
                    serverCallback.onFailure(0, t);
                    if (progressDialogHandler != null) progressDialogHandler.changeMessageWhileLoading(t.getMessage());
                }
                if (progressDialogHandler != null) progressDialogHandler.close();
            }
        });
    }
}

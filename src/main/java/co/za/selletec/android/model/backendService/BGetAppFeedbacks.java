/*
 * Requests one page of feedback entries for an app when constructed, passing page, limit and appId
 * with the inherited headers to apiService and enqueueing the call. The reply reaches the
 * ServerCallback as success for 2xx or as failure otherwise. The inherited progress dialog handler
 * is closed after either path.
 */
package co.za.selletec.android.model.backendService;

import android.app.Activity;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BGetAppFeedbacks<T> extends BCall {
    public BGetAppFeedbacks(final Activity activity, String baseUrl, String tag, int page, int limit, int appId,
                            boolean isCheckInternetConnection, boolean isShowLoadingDialog, final ServerCallback serverCallback) throws BException {
        super(baseUrl, activity, isCheckInternetConnection, isShowLoadingDialog);
        // Paging values are forwarded unchanged, so their valid range and whether page counts from
        // zero or one are decided by the server.
        Call<T> call = apiService.getFeedbacks(headers, page, limit, appId);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
                // Codes 200 to 299 count as success; for example 204 still calls onResponse, while
                // 304 goes to ErrorHandler.
                int code = response.code();
                // The else pairs with the 2xx check, not the null check, so with no callback
                // neither branch runs and only the dialog is closed.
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

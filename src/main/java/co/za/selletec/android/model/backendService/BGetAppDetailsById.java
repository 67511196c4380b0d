/*
 * Fetches one app's details by numeric id as soon as the object is constructed. The BCall
 * superclass is set up first, then the inherited apiService and headers build the request, which
 * Retrofit runs asynchronously. The outcome goes to the ServerCallback: success on 2xx, failure
 * through ErrorHandler or the network error. The inherited progress dialog handler is closed on
 * every outcome.
 */
package co.za.selletec.android.model.backendService;

import android.app.Activity;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BGetAppDetailsById <T> extends BCall {
    public BGetAppDetailsById(final Activity activity, String baseUrl, String tag, int appId, boolean isCheckInternetConnection,
                              boolean isShowLoadingDialog, final ServerCallback serverCallback) throws BException {
        super(baseUrl, activity, isCheckInternetConnection, isShowLoadingDialog);
        // The appId is passed straight through, and the Call is held only in a local variable, so
        // the constructor does nothing but start this request.
        Call<T> call = apiService.getById(headers, appId);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
                // Only 2xx codes reach onResponse; any other code goes to ErrorHandler, which reports it
                // through onFailure.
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

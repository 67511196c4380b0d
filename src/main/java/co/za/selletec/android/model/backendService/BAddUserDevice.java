/*
 * Sends the device's push token, with the previous token and its type, to the add-user-device
 * endpoint as soon as the object is constructed. The BCall superclass does the connectivity check,
 * dialog and service setup, and this constructor then enqueues the call. A 2xx reply goes to
 * serverCallback.onResponse, any other status to ErrorHandler, and a transport failure to
 * onFailure with status 0. The dialog, if one exists, is closed in every case.
 */
package co.za.selletec.android.model.backendService;

import android.app.Activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Needed because the class extends raw BCall, so apiService is a raw ApiInterface and the Call it
 * returns is assigned to Call<T> unchecked.
 */
@SuppressWarnings("unchecked")
public class BAddUserDevice<T> extends BCall {

    public BAddUserDevice(final Activity activity, String baseUrl, String tag, String token,
                           String oldToken, String type,
                          boolean isCheckInternetConnection, boolean isShowLoadingDialog, final ServerCallback serverCallback) throws BException {

        // Throws before anything is sent when a connectivity check is asked for and fails;
        // tag is not used.
        super(baseUrl, activity, isCheckInternetConnection, isShowLoadingDialog);
            // send the request asynchronously
            Call<T> call = apiService.addUserDevice(
                    headers,
                    token,
                    oldToken,
                    type);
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

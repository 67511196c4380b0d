/*
 * Posts a list of package names and gets back the matching apps, sending the CSRF token and
 * session cookie with the request. The constructor checks its preconditions before building
 * anything: a missing token or an empty cookie store throws BException, so no call is enqueued.
 * Otherwise both values join the inherited headers, the names are wrapped in a PackageNameList
 * body, and the call runs asynchronously. It reports to the ServerCallback and closes the progress
 * dialog handler as the other request classes do.
 */
package co.za.selletec.android.model.backendService;

import android.app.Activity;

import androidx.annotation.NonNull;

import co.za.selletec.android.applicationManger.GlobalData;
import co.za.selletec.android.applicationManger.URLConstants;
import co.za.selletec.android.model.beans.PackageNameList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BGetAppWithPackageNameList<T> extends BCall {
    public BGetAppWithPackageNameList(final Activity activity, String baseUrl, String tag, String csrfToken,
                                      String packageNames, boolean isCheckInternetConnection, boolean isShowLoadingDialog, final ServerCallback serverCallback) throws BException {
        super(baseUrl, activity, isCheckInternetConnection, isShowLoadingDialog);
        // The token is checked before the cookie, so when both are missing the caller sees the
        // token error.
        if (csrfToken == null) throw new BException(URLConstants.THERE_IS_NO_CSRF_TOKEN);
        headers.put(URLConstants.X_CSRF_TOKEN, csrfToken);
        if (GlobalData.cookies == null || GlobalData.cookies.isEmpty()) throw new BException(URLConstants.THERE_IS_NO_COOKIES);
        // Takes only the first stored cookie and keeps the text before "; Path", dropping its
        // attributes.
        String cookie = GlobalData.cookies.toArray()[0].toString().split("; Path")[0];
        // For example, a stored "SESSION=abc; Path=/; HttpOnly" is sent as "SESSION=abc", and a
        // cookie without "; Path" is sent whole.
        headers.put(URLConstants.COOKIE, cookie);
        Call<T> call = apiService.getAppWithPackageNameList(headers, new PackageNameList(packageNames));
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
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

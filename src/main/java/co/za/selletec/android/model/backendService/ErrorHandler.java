/*
 * Turns a non-success HTTP status into a ServerCallback.onFailure call with a readable message,
 * doing all its work in the constructor.
 */
package co.za.selletec.android.model.backendService;

import java.io.IOException;

import retrofit2.Response;

public class ErrorHandler {
    public <T> ErrorHandler(int statusCode, Response<T> response, ServerCallback serverCallback) {
        if (statusCode == 401) serverCallback.onFailure(statusCode, new Throwable("Not Authorized"));
        else if (statusCode == 404)
            serverCallback.onFailure(statusCode, new Throwable("API Not Found. Please, Try later!"));
        else {
            // For any other code, such as 500, the message is the raw error body text; if reading
            // the body fails, the IOException message is used instead.
            try {
                serverCallback.onFailure(statusCode, new Throwable(response.errorBody().string()));
            } catch (IOException e) {
                serverCallback.onFailure(statusCode, new Throwable(e.getMessage()));
            }
        }
    }
}

/*
 * Receives the outcome of each request class: onResponse for 2xx replies, and onFailure with the
 * status code, or 0 when there is none.
 */
package co.za.selletec.android.model.backendService;

import retrofit2.Response;

public interface ServerCallback<T> {
    void onResponse(int statusCode, Response<T> response);
    void onFailure(int statusCode, Throwable t);
}

/*
 * Result callback carrying a success flag and an untyped response object.
 */
package co.za.selletec.android.model.backendService;

public interface BCallback {
    void response(boolean isSuccess, Object response);
}

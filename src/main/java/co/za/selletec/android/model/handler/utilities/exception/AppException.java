package co.za.selletec.android.model.handler.utilities.exception;

/**
 * Checked base of the app's own exceptions; the message is what the user is shown.
 */
public class AppException extends Exception {
    /**
     * Checked, so callers must catch it or declare it.
     */
    public AppException(String message) {
        super(message);
    }
}

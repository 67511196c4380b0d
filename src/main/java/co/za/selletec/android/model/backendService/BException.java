/*
 * Message-only error that BCall throws when a requested connectivity check fails.
 */
package co.za.selletec.android.model.backendService;

import co.za.selletec.android.model.handler.utilities.exception.AppException;

public class BException extends AppException {
    public BException(String message) {
        super(message);
    }
}

package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the CSRF token request; the token is sent back with the session cookie on requests
 * that need it.
 */
public class CSRFToken {

    /**
     * The JSON key is "_csrf".
     */
    @SerializedName("_csrf")
    @Expose
    private String csrf;

    /**
     * Null when the response has no "_csrf" key, since Gson then leaves the field unset.
     */
    public String getCsrf() {
        return csrf;
    }
}

package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the top-apps, by-category and by-package-name-list requests: the apps and, for the
 * paged ones, the paging data of the page.
 */
public class ApplicationRequest {

    /**
     * Null, not empty, when the response has no "applications" key.
     */
    @SerializedName("applications")
    @Expose
    private List<Application> applications = null;

    @SerializedName("meta")
    @Expose
    private Meta meta;

    public List<Application> getApplications() {
        return applications;
    }

    public Meta getMeta() {
        return meta;
    }
}

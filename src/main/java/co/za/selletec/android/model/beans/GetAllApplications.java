package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the all-apps listing: one page of apps and the paging data of that page.
 */
public class GetAllApplications {

    /**
     * Null, not empty, when the response has no "applications" key.
     */
    @SerializedName("applications")
    @Expose
    private List<Application> applications = null;

    /**
     * Null when the response has no "meta" key; the subclasses inherit the same behavior.
     */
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

package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of a search: one page of matching apps and the paging data of that page.
 */
public class ApplicationSearch {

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

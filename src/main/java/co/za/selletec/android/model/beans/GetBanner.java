package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of the banner request: the apps whose banner is shown on the home slider.
 */
public class GetBanner {

    /**
     * Null, not empty, when the response has no "applications" key.
     */
    @SerializedName("applications")
    @Expose
    private List<Application> applications = null;

    /**
     * Returns the list itself, so a caller's changes show in this response. Check it for null
     * before iterating.
     */
    public List<Application> getApplications() {
        return applications;
    }
}

package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of an app's details, by package name or by id: the app itself, sent as a one-element
 * array, and other apps of its category.
 */
public class GetByPackageName {

    /**
     * The app itself as a one-element list; null when the key is missing.
     */
    @SerializedName("applications")
    @Expose
    private List<Application> applications = null;

    /**
     * Null, not empty, when the response has no "similarApplications" key.
     */
    @SerializedName("similarApplications")
    @Expose
    private List<Application> similarApplications = null;

    public List<Application> getApplications() {
        return applications;
    }

    public List<Application> getSimilarApplications() {
        return similarApplications;
    }
}

/*
 * Gson bean for a set of feedback entries: a title, a list of AppFeedback objects, a Links object
 * and a _Meta object, each read from the key of the same name and null when that key is absent.
 */
package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppFeedbacksResponse {

    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Null, not an empty list, when the key is absent.
     */
    @SerializedName("appFeedbacks")
    @Expose
    private List<AppFeedback> appFeedbacks = null;
    @SerializedName("links")
    @Expose
    private Links links;
    /**
     * Typed _Meta, not the Meta that AllAppList uses, so the two meta objects cannot be swapped
     * for each other.
     */
    @SerializedName("meta")
    @Expose
    private _Meta meta;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<AppFeedback> getAppFeedbacks() {
        return appFeedbacks;
    }

    public void setAppFeedbacks(List<AppFeedback> appFeedbacks) {
        this.appFeedbacks = appFeedbacks;
    }

    public Links getLinks() {
        return links;
    }

    public void setLinks(Links links) {
        this.links = links;
    }

    public _Meta getMeta() {
        return meta;
    }

    public void setMeta(_Meta meta) {
        this.meta = meta;
    }


}

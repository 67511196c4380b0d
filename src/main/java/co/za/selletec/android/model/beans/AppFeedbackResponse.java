/*
 * Gson bean for a response that carries a title, one AppFeedback object and a message string; each
 * field is null when its key is missing from the JSON.
 */
package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppFeedbackResponse {
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * A single object here, unlike AppFeedbacksResponse, which reads a list under "appFeedbacks".
     */
    @SerializedName("appFeedback")
    @Expose
    private AppFeedback appFeedback;
    @SerializedName("message")
    @Expose
    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AppFeedback getAppFeedback() {
        return appFeedback;
    }

    public void setAppFeedback(AppFeedback appFeedback) {
        this.appFeedback = appFeedback;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

/*
 * Gson maps the "issueReply" JSON key onto the single text field that the getter returns.
 */
package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One reply to an issue.
 */
public class IssueReply {

    @SerializedName("issueReply")
    @Expose
    private String issueReply;

    public String getIssueReply() {
        return issueReply;
    }
}

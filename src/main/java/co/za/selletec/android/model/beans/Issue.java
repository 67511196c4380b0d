package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One issue reported against an apk: its description, its type and the replies to it.
 */
public class Issue {

    /**
     * Null when the "issueDescription" key is missing.
     */
    @SerializedName("issueDescription")
    @Expose
    private String issueDescription;

    /**
     * Null when the response has no "issueType" key; grouping by its id then needs a null check
     * first.
     */
    @SerializedName("issueType")
    @Expose
    private IssueType issueType;

    /**
     * Null, not empty, when the response has no "issueReplies" key.
     */
    @SerializedName("issueReplies")
    @Expose
    private List<IssueReply> issueReplies = null;

    public String getIssueDescription() {
        return issueDescription;
    }

    public IssueType getIssueType() {
        return issueType;
    }

    public List<IssueReply> getIssueReplies() {
        return issueReplies;
    }
}

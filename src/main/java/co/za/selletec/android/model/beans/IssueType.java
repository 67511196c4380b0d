package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The type an issue is filed under; issues are grouped by its id and titled with its name.
 */
public class IssueType {

    /**
     * Primitive long, so a missing id reads as 0, not null.
     */
    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("appIssueType")
    @Expose
    private String appIssueType;

    public long getId() {
        return id;
    }

    public String getAppIssueType() {
        return appIssueType;
    }
}

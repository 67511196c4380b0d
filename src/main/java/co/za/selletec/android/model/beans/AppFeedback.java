package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One feedback entry on an app: the comment, whether an admin wrote it, and the admin's reply if
 * any.
 */
public class AppFeedback {

    @SerializedName("comment")
    @Expose
    private String comment;

    /**
     * Boxed Boolean: null when the key is missing.
     */
    @SerializedName("admin")
    @Expose
    private Boolean admin;

    /**
     * Null when the "adminComment" key is missing.
     */
    @SerializedName("adminComment")
    @Expose
    private String adminComment;

    public String getComment() {
        return comment;
    }

    /**
     * Boxed, so callers must check for null before using it as a condition.
     */
    public Boolean getAdmin() {
        return admin;
    }

    public String getAdminComment() {
        return adminComment;
    }
}

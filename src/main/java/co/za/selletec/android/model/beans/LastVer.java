/*
 * Gson bean for a latest-version record: download URL, version text, release notes, several status
 * codes, a mandatory flag, approval, counters and timestamps. Gson maps each key to a boxed field,
 * so an absent key leaves its field null, and the accessors read and write the fields directly. No
 * code here ties the long constants at the top to any field; callers compare them against the
 * status values themselves.
 */
package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LastVer {

    /**
     * The four constants are the longs 0 to 3. Comparing one with == against
     * getStatusToShowPopup() unboxes the Long and throws NullPointerException when the key was
     * absent; Long.valueOf(constant).equals(value) returns false instead.
     */
    public static final long STATUS_POPUP_ALL_DEVICES_CLOSE = 0;
    public static final long STATUS_POPUP_ALL_DEVICES_OPEN = 1;
    public static final long STATUS_POPUP_GMS_ONLY = 2;
    public static final long STATUS_POPUP_HMS_ONLY = 3;

    @SerializedName("apkUrl")
    @Expose
    private String apkUrl;

    /**
     * Kept as text; this class does not parse or compare version strings.
     */
    @SerializedName("apkVersion")
    @Expose
    private String apkVersion;

    @SerializedName("apkWhatNew")
    @Expose
    private String apkWhatNew;

    @SerializedName("apkUploaded")
    @Expose
    private Boolean apkUploaded;

    /**
     * Not checked against the constants above, so a value outside 0 to 3 is kept as received.
     */
    @SerializedName("statusToShowPopup")
    @Expose
    private Long statusToShowPopup;

    /**
     * These three status values are raw Longs with no constants or checks in this class; callers
     * decide what they mean.
     */
    @SerializedName("statusApkRunning")
    @Expose
    private Long statusApkRunning;

    @SerializedName("statusAppRunning")
    @Expose
    private Long statusAppRunning;

    @SerializedName("statusAppRunningMobile")
    @Expose
    private Long statusAppRunningMobile;

    /**
     * Boolean, so a missing "mandatory" key reads as null, and code that tests it directly in a
     * condition unboxes it and throws NullPointerException.
     */
    @SerializedName("mandatory")
    @Expose
    private Boolean mandatory;

    @SerializedName("approved")
    @Expose
    private Boolean approved;

    /**
     * Counters for this one record, held apart from the totals that GetLastVersion carries next to
     * its lastVer; null when the key is absent.
     */
    @SerializedName("view")
    @Expose
    private Long view;

    @SerializedName("download")
    @Expose
    private Long download;

    @SerializedName("createdAt")
    @Expose
    private Long createdAt;

    @SerializedName("updatedAt")
    @Expose
    private Long updatedAt;

    /**
     * Typed Long here, while Apk uses Integer and Application int ids, so ids cannot be passed between
     * them without conversion.
     */
    @SerializedName("id")
    @Expose
    private Long id;


    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public Boolean getMandatory() {
        return mandatory;
    }

    public void setMandatory(Boolean mandatory) {
        this.mandatory = mandatory;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public String getApkWhatNew() {
        return apkWhatNew;
    }

    public void setApkWhatNew(String apkWhatNew) {
        this.apkWhatNew = apkWhatNew;
    }

    public Boolean getApkUploaded() {
        return apkUploaded;
    }

    public void setApkUploaded(Boolean apkUploaded) {
        this.apkUploaded = apkUploaded;
    }

    public Boolean getApproved() {
        return approved;
    }

    public void setApproved(Boolean approved) {
        this.approved = approved;
    }

    public Long getView() {
        return view;
    }

    public void setView(Long view) {
        this.view = view;
    }

    public Long getDownload() {
        return download;
    }

    public void setDownload(Long download) {
        this.download = download;
    }

    public Long getStatusToShowPopup() {
        return statusToShowPopup;
    }

    public void setStatusToShowPopup(Long statusToShowPopup) {
        this.statusToShowPopup = statusToShowPopup;
    }

    public Long getStatusApkRunning() {
        return statusApkRunning;
    }

    public void setStatusApkRunning(Long statusApkRunning) {
        this.statusApkRunning = statusApkRunning;
    }

    public Long getStatusAppRunning() {
        return statusAppRunning;
    }

    public void setStatusAppRunning(Long statusAppRunning) {
        this.statusAppRunning = statusAppRunning;
    }

    public Long getStatusAppRunningMobile() {
        return statusAppRunningMobile;
    }

    public void setStatusAppRunningMobile(Long statusAppRunningMobile) {
        this.statusAppRunningMobile = statusAppRunningMobile;
    }
}

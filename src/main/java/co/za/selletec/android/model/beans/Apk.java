/*
 * Gson bean for one build of an app: download URL, version text, flags, counters, timestamps, a
 * list of Issue objects, and its status held both as a numeric id and as a nested ApkStatusLookup.
 * Every field is boxed, so a key absent from the JSON leaves its field null rather than false or
 * 0. The getters and setters read and write the fields directly, with no checks, conversion or
 * copying.
 */
package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Apk {


    @SerializedName("apkUrl")
    @Expose
    private String apkUrl;
    @SerializedName("apkVersion")
    @Expose
    private String apkVersion;
    @SerializedName("apkWhatNew")
    @Expose
    private String apkWhatNew;
    /**
     * Boolean, so code that tests getApkUploaded(), getBit32() or getApproved() directly in a
     * condition unboxes the value and throws NullPointerException when the key was missing;
     * Boolean.TRUE.equals(...) treats a missing value as false.
     */
    @SerializedName("apkUploaded")
    @Expose
    private Boolean apkUploaded;
    @SerializedName("bit32")
    @Expose
    private Boolean bit32;
    /**
     * The counters are Long, not long, so an absent count reads as null, and adding one to a
     * primitive unboxes it and throws NullPointerException on null.
     */
    @SerializedName("view")
    @Expose
    private Long view;
    @SerializedName("download")
    @Expose
    private Long download;
    @SerializedName("approved")
    @Expose
    private Boolean approved;
    @SerializedName("appId")
    @Expose
    private Integer appId;
    /**
     * This id and the nested object under "apkStatusLookup" are parsed from separate keys; nothing
     * here keeps them consistent, and setting one leaves the other untouched.
     */
    @SerializedName("apkStatusLookupId")
    @Expose
    private Integer apkStatusLookupId;
    @SerializedName("createdAt")
    @Expose
    private Long createdAt;
    @SerializedName("updatedAt")
    @Expose
    private Long updatedAt;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("apkStatusLookup")
    @Expose
    private ApkStatusLookup apkStatusLookup;
    /**
     * Null, not an empty list, when the JSON has no "issues" key, so iterating getIssues() needs a
     * null check first.
     */
    @SerializedName("issues")
    @Expose
    private List<Issue> issues = null;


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

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }


    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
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

    public Boolean getBit32() {
        return bit32;
    }

    public void setBit32(Boolean bit32) {
        this.bit32 = bit32;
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

    public Boolean getApproved() {
        return approved;
    }

    public void setApproved(Boolean approved) {
        this.approved = approved;
    }

    public Integer getAppId() {
        return appId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public Integer getApkStatusLookupId() {
        return apkStatusLookupId;
    }

    public void setApkStatusLookupId(Integer apkStatusLookupId) {
        this.apkStatusLookupId = apkStatusLookupId;
    }

    public List<Issue> getIssues() {
        return issues;
    }

    public void setIssues(List<Issue> issues) {
        this.issues = issues;
    }

    public ApkStatusLookup getApkStatusLookup() {
        return apkStatusLookup;
    }

    public void setApkStatusLookup(ApkStatusLookup apkStatusLookup) {
        this.apkStatusLookup = apkStatusLookup;
    }
}

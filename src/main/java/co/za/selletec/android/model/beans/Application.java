/*
 * Gson bean for an app catalogue entry: name, icon, package name, links, banner, flags, view and
 * download counts, a Category object, a tags string, timestamps and a nested list of Apk builds.
 * Gson fills the fields by reflection through the @SerializedName keys. The getters and setters
 * pass values straight through without validation or copying. The nested Apk list ties this bean
 * to Apk, which carries its own counters and status per build.
 */
package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one catalogue app with all its builds; every field but id is boxed and null when
 * the JSON omits it; a missing id reads as 0.
 */
public class Application {

    /**
     * Static, so Gson skips it by default and it is neither written to nor read from the JSON;
     * nothing in this class reads it.
     */
    public static final int CLOSE_AFTER_UPDATE = -1;

    @SerializedName("appName")
    @Expose
    private String appName;

    @SerializedName("appIcon")
    @Expose
    private String appIcon;

    @SerializedName("packageName")
    @Expose
    private String packageName;

    @SerializedName("appJumpLink")
    @Expose
    private String appJumpLink;

    @SerializedName("appDescription")
    @Expose
    private String appDescription;

    @SerializedName("appBannerImage")
    @Expose
    private String appBannerImage;

    /**
     * The Boolean flags here (appBannerStatus, topApp, approved, tabletApp, game and rpkUploaded)
     * are null when their key is absent; testing one directly in a condition unboxes it and throws
     * NullPointerException in that case.
     */
    @SerializedName("appBannerStatus")
    @Expose
    private Boolean appBannerStatus;

    @SerializedName("rpkUrl")
    @Expose
    private String rpkUrl;

    @SerializedName("appWebsite")
    @Expose
    private String appWebsite;

    @SerializedName("topApp")
    @Expose
    private Boolean topApp;

    @SerializedName("approved")
    @Expose
    private Boolean approved;

    /**
     * The Long counters are null when absent, so a missing count must be handled before it is
     * summed into a primitive.
     */
    @SerializedName("view")
    @Expose
    private Long view;

    @SerializedName("download")
    @Expose
    private Long download;

    @SerializedName("tabletApp")
    @Expose
    private Boolean tabletApp;

    @SerializedName("game")
    @Expose
    private Boolean game;

    @SerializedName("rpkUploaded")
    @Expose
    private Boolean rpkUploaded;

    /**
     * Despite the key's name, the field is typed Category, so getAppCategoryLookupId returns a
     * nested Category object rather than a numeric id.
     */
    @SerializedName("appCategoryLookupId")
    @Expose
    private Category appCategoryLookupId;


    /**
     * Kept as the single String the JSON delivers; this class does not split or parse it into
     * separate tags.
     */
    @SerializedName("tags")
    @Expose
    private String tags;

    @SerializedName("createdAt")
    @Expose
    private Long createdAt;

    @SerializedName("updatedAt")
    @Expose
    private Long updatedAt;

    /**
     * A primitive int behind the Integer getter and setter; getId autoboxes it and so never
     * returns null.
     */
    @SerializedName("id")
    @Expose
    private int id;

    /**
     * Null, not an empty list, when the JSON has no "apks" key, so iterating getApks() needs a
     * null check first.
     */
    @SerializedName("apks")
    @Expose
    private List<Apk> apks = null;

    public List<Apk> getApks() {
        return apks;
    }

    public void setApks(List<Apk> apks) {
        this.apks = apks;
    }

    /**
     * The timestamps are raw Long values from the JSON; this class does no unit conversion or
     * formatting.
     */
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

    /**
     * Unboxes its argument into the int field, so passing null throws NullPointerException.
     */
    public void setId(Integer id) {
        this.id = id;
    }


    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppJumpLink() {
        return appJumpLink;
    }

    public void setAppJumpLink(String appJumpLink) {
        this.appJumpLink = appJumpLink;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public String getAppWebsite() {
        return appWebsite;
    }

    public void setAppWebsite(String appWebsite) {
        this.appWebsite = appWebsite;
    }

    public String getAppBannerImage() {
        return appBannerImage;
    }

    public void setAppBannerImage(String appBannerImage) {
        this.appBannerImage = appBannerImage;
    }

    public Boolean getAppBannerStatus() {
        return appBannerStatus;
    }

    public void setAppBannerStatus(Boolean appBannerStatus) {
        this.appBannerStatus = appBannerStatus;
    }

    public String getRpkUrl() {
        return rpkUrl;
    }

    public void setRpkUrl(String rpkUrl) {
        this.rpkUrl = rpkUrl;
    }

    public Boolean getTopApp() {
        return topApp;
    }

    public void setTopApp(Boolean topApp) {
        this.topApp = topApp;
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

    public Boolean getTabletApp() {
        return tabletApp;
    }

    public void setTabletApp(Boolean tabletApp) {
        this.tabletApp = tabletApp;
    }

    public Boolean getGame() {
        return game;
    }

    public void setGame(Boolean game) {
        this.game = game;
    }

    public Boolean getRpkUploaded() {
        return rpkUploaded;
    }

    public void setRpkUploaded(Boolean rpkUploaded) {
        this.rpkUploaded = rpkUploaded;
    }

    public Category getAppCategoryLookupId() {
        return appCategoryLookupId;
    }

    public void setAppCategoryLookupId(Category appCategoryLookupId) {
        this.appCategoryLookupId = appCategoryLookupId;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}

/*
 * Gson bean that wraps the newest version record as a LastVer, together with total view and
 * download counts and a title string; each field is null when its key is missing from the JSON.
 */
package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetLastVersion {

    /**
     * Check this for null before reading any LastVer field, since a response without "lastVer"
     * leaves it unset.
     */
    @SerializedName("lastVer")
    @Expose
    private LastVer lastVer;

    @SerializedName("totalView")
    @Expose
    private Long totalView;

    @SerializedName("totalDownload")
    @Expose
    private Long totalDownload;

    @SerializedName("title")
    @Expose
    private String title;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LastVer getLastVer() {
        return lastVer;
    }

    public void setLastVer(LastVer lastVer) {
        this.lastVer = lastVer;
    }

    public Long getTotalView() {
        return totalView;
    }

    public void setTotalView(Long totalView) {
        this.totalView = totalView;
    }

    public Long getTotalDownload() {
        return totalDownload;
    }

    public void setTotalDownload(Long totalDownload) {
        this.totalDownload = totalDownload;
    }



}

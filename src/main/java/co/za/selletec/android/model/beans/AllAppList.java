/*
 * Gson bean that pairs a list of __App entries read from the "apps" key with a Meta object read
 * from "meta"; each field stays null when the JSON lacks its key.
 */
package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllAppList {

    @SerializedName("apps")
    @Expose
    private List<__App> apps = null;

    @SerializedName("meta")
    @Expose
    private Meta meta;

    public List<__App> getApps() {
        return apps;
    }

    public void setApps(List<__App> apps) {
        this.apps = apps;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

}

/*
 * Gson bean that reads the "results" key into a list of __App entries, exposed through getApps and
 * setApps; the list is null when the key is absent.
 */
package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchList {

    @SerializedName("results")
    @Expose
    private List<__App> app = null;

    public List<__App> getApps() {
        return app;
    }

    public void setApps(List<__App> app) {
        this.app = app;
    }

}

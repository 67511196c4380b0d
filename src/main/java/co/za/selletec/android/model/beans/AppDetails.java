/*
 * Gson bean whose "app" key, despite its singular name, holds a list of _App entries; the list is
 * null when the key is absent.
 */
package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppDetails {

    @SerializedName("app")
    @Expose
    private List<_App> app = null;

    public List<_App> getApp() {
        return app;
    }

    public void setApp(List<_App> app) {
        this.app = app;
    }

}

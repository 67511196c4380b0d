package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An app category. The app also builds its own with negative ids (-1 all apps, -2 top apps) and
 * passes categories between screens as Gson JSON.
 */
public class Category {

    /**
     * Boxed Long, so a missing id stays null. Compare ids with equals: == works only within the
     * small cached range.
     */
    @SerializedName("id")
    @Expose
    private Long id;

    @SerializedName("appCategoryName")
    @Expose
    private String appCategoryName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppCategoryName() {
        return appCategoryName;
    }

    public void setAppCategoryName(String appCategoryName) {
        this.appCategoryName = appCategoryName;
    }
}

package co.za.selletec.android.model.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Paging data of an app list page: the page returned and the total number of apps.
 */
public class Meta {

    /**
     * Primitive ints, so missing keys read as 0 instead of null.
     */
    @SerializedName("currentPage")
    @Expose
    private int currentPage;

    @SerializedName("total")
    @Expose
    private int total;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotal() {
        return total;
    }
}

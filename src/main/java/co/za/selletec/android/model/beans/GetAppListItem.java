package co.za.selletec.android.model.beans;

/**
 * One action row of the details screen: the id picks the action (0 download, 1 quick app,
 * 2 alternative apps, 3 website, 4 share), with an icon resource, a title and the link it uses.
 */
public class GetAppListItem {

    private int id;
    /**
     * Holds an int resource reference for the icon, not the image itself.
     */
    private int icon;
    private String title;
    private String link;
    /**
     * Null until setApplication is called; the constructor leaves it unset.
     */
    private Application application;
    /**
     * False unless set, so a download row without an uploaded apk opens its link instead.
     */
    private boolean apkUploaded;

    /**
     * Sets only the row's display data. The application and the apk flag are added afterwards
     * through the chained setters.
     */
    public GetAppListItem(int id, int icon, String title, String link) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.link = link;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Returns this item, so calls can be chained.
     */
    public GetAppListItem setApplication(Application application) {
        this.application = application;
        return this;
    }

    /**
     * Stays false unless setApkUploaded is called.
     */
    public boolean isApkUploaded() {
        return apkUploaded;
    }

    /**
     * Returns this item, so calls can be chained. The value is unboxed, so it must not be null.
     */
    public GetAppListItem setApkUploaded(Boolean apkUploaded) {
        this.apkUploaded = apkUploaded;
        return this;
    }
}

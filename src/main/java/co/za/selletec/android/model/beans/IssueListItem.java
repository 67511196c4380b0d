/*
 * Plain holder for one selectable issue entry: an id, an int icon, a title, a reported count, an
 * optional IssueCollection and a selection flag that starts false.
 */
package co.za.selletec.android.model.beans;

public class IssueListItem {

    /**
     * The eight type constants run from 0 to 7; no constructor or setter checks id against them,
     * so any int is stored as given.
     */
    public static final int MAP = 0;
    public static final int LOCATION = 1;
    public static final int PUSH_NOTIFICATION = 2;
    public static final int ACCOUNT_SIGN_IN = 3;
    public static final int ANALYTICS = 4;
    public static final int ADS = 5;
    public static final int IN_APP_PURCHASES = 6;
    public static final int WALLET = 7;


    private int id;
    /**
     * Stored and returned unchanged as an int; this class never resolves it to an image.
     */
    private int icon;
    private String title;
    private long reportedCount;
    private IssueCollection issueCollection;
    /**
     * No constructor sets this; only setSelected changes it.
     */
    private boolean selected = false;

    public IssueListItem() {
    };

    /**
     * Leaves reportedCount at 0 and issueCollection null, so code that calls getIssueCollection on
     * items built this way must handle null.
     */
    public IssueListItem(int id, int icon, String title) {
        super();
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public IssueListItem(int id, int icon, String title, long reportedCount, IssueCollection issueCollection) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.reportedCount = reportedCount;
        this.issueCollection = issueCollection;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getReportedCount() {
        return reportedCount;
    }

    public void setReportedCount(long reportedCount) {
        this.reportedCount = reportedCount;
    }

    public IssueCollection getIssueCollection() {
        return issueCollection;
    }

    public void setIssueCollection(IssueCollection issueCollection) {
        this.issueCollection = issueCollection;
    }

    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}

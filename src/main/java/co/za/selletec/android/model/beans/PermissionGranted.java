package co.za.selletec.android.model.beans;

/**
 * The answer for one requested permission: its name and whether it was granted.
 */
public class PermissionGranted {

    private String permission;
    private boolean granted;

    /**
     * One instance per requested permission; both values are fixed at construction.
     */
    public PermissionGranted(String permission, boolean granted) {
        this.permission = permission;
        this.granted = granted;
    }

    public String getPermission() {
        return permission;
    }

    public boolean isGranted() {
        return granted;
    }
}

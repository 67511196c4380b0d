package co.za.selletec.android.model.beans;

import android.app.Activity;

import androidx.core.content.ContextCompat;

/**
 * A runtime permission to request, with a check of whether it is already granted.
 */
public class PermissionAccess {

    private String permission;

    /**
     * The permission name is stored as given, e.g. Manifest.permission.CAMERA.
     */
    public PermissionAccess(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }

    /**
     * The permission's current state for this activity: PackageManager.PERMISSION_GRANTED or
     * PackageManager.PERMISSION_DENIED.
     */
    public int getCheckSelfPermission(Activity activity) {
        // Only reads the current state and never prompts the user; requesting is up to the caller.
        return ContextCompat.checkSelfPermission(activity, permission);
    }
}

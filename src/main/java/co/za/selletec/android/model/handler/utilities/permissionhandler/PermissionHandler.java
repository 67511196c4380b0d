/*
 * Checks runtime permissions, asks the system for those not yet held, and reports outcomes to an
 * optional OnPermissionRequestedListener. accessPermission reports held permissions one by one,
 * and reports the whole list when all are held; the rest are requested from the Activity with
 * REQUEST_PERMISSIONS. The Activity must forward its onRequestPermissionsResult here, which
 * appends the answers to the same list and reports it. Below API 23 nothing runs and no callback
 * fires.
 */
package co.za.selletec.android.model.handler.utilities.permissionhandler;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import co.za.selletec.android.model.beans.PermissionAccess;
import co.za.selletec.android.model.beans.PermissionGranted;

import java.util.ArrayList;
import java.util.List;

public class PermissionHandler {

    private static final int REQUEST_PERMISSIONS = 4;
    private OnPermissionRequestedListener onPermissionRequestedListener;
    /**
     * Outcomes collected over one request cycle; recreated by each requestPermission call and
     * appended to by both accessPermission and onRequestPermissionsResult.
     */
    private List<PermissionGranted> permissionGrantedList;

    public void requestPermission(Activity context, List<PermissionAccess> permissionList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionGrantedList = new ArrayList<>();
            accessPermission(context, permissionList);
        }
    }

    /**
     * Stores the listener before checking, so already-held permissions are reported during this
     * call; the two-argument form keeps whichever listener was set earlier.
     */
    public void requestPermission(Activity context, List<PermissionAccess> permissionList, OnPermissionRequestedListener onPermissionRequestedListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.onPermissionRequestedListener = onPermissionRequestedListener;
            permissionGrantedList = new ArrayList<>();
            accessPermission(context, permissionList);
        }
    }

    public void setOnPermissionRequestedListener(OnPermissionRequestedListener onPermissionRequestedListener) {
        this.onPermissionRequestedListener = onPermissionRequestedListener;
    }

    private void accessPermission(Activity context, List<PermissionAccess> permissionList) {
        List<String> permissionNeeds = new ArrayList<>();
        for (int i = 0; i < permissionList.size(); i++) {
            if (permissionList.get(i).getCheckSelfPermission(context) != PackageManager.PERMISSION_GRANTED) {
                permissionNeeds.add(permissionList.get(i).getPermission());
            } else {
                if (permissionList.get(i).getCheckSelfPermission(context) != PackageManager.PERMISSION_DENIED) {
                    // Held permissions are recorded in permissionGrantedList only when a listener
                    // is set, so without one the all-held comparison below cannot match a
                    // non-empty input.
                    if (onPermissionRequestedListener != null) {
                        PermissionGranted permissionGranted = new PermissionGranted(permissionList.get(i).getPermission(), true);
                        onPermissionRequestedListener.permissionRequestedOneByOne(permissionGranted);
                        permissionGrantedList.add(permissionGranted);
                    }
                }
            }
        }
        // Example: three permissions, all held, give a list of three and an immediate aggregate
        // report; with two held the sizes differ (2 vs 3), so the aggregate waits for
        // onRequestPermissionsResult.
        if (permissionList.size() == permissionGrantedList.size()) {
            if (onPermissionRequestedListener != null) {
                onPermissionRequestedListener.permissionRequested(permissionGrantedList);
            }
        }
        if (!permissionNeeds.isEmpty()) {
            context.requestPermissions(permissionNeeds.toArray(new String[permissionNeeds.size()]), REQUEST_PERMISSIONS);
        }
    }

    /**
     * Requires an earlier requestPermission call, which creates the list appended to here; other
     * request codes and an empty result array produce no callbacks.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        PermissionGranted permissionGranted = new PermissionGranted(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
                        if (onPermissionRequestedListener != null) {
                            onPermissionRequestedListener.permissionRequestedOneByOne(permissionGranted);
                        }
                        permissionGrantedList.add(permissionGranted);
                    }
                    if (onPermissionRequestedListener != null) {
                        onPermissionRequestedListener.permissionRequested(permissionGrantedList);
                    }
                }
        }
    }
}

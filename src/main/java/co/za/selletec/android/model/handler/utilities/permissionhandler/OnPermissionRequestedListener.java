/*
 * Callback contract for PermissionHandler: one call per permission outcome, and one call carrying
 * the whole collected list.
 */
package co.za.selletec.android.model.handler.utilities.permissionhandler;

import co.za.selletec.android.model.beans.PermissionGranted;

import java.util.List;

public interface OnPermissionRequestedListener {
    void permissionRequested(List<PermissionGranted> permissionGranteds);

    void permissionRequestedOneByOne(PermissionGranted permissionGranted);
}

/*
 * Static helpers that ask the Android package manager about installed apps: whether a package
 * exists, what its version name is, which packages are installed, and whether a package carries
 * the system flag. Each call takes a Context and gets the PackageManager from it at call time.
 */
package co.za.selletec.android.model.handler.utilities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class ApplicationHandler {

    public static boolean isApplicationInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean isInstalledApp;
        try {
            // The returned info is thrown away; only whether the lookup throws matters, so a
            // missing package is detected through NameNotFoundException.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalledApp = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalledApp = false;
        }

        return isInstalledApp;
    }

    public static String getApplicationVersionName(Context context, String packageName) {

        // Stays null when the package is not installed, so callers must handle a null version
        // name.
        String versionName = null;

        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static List<PackageInfo> getPackageInfoList(Context context) {
        return getPackageManager(context).getInstalledPackages(0);
    }

    public static boolean isSystemPackage(PackageInfo pkgInfo) {
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    public static PackageManager getPackageManager(Context context){
        return context.getPackageManager();
    }
}

/*
 * Static holder for process-wide state: the application context, cookies, the last version info
 * and two observers created when the class loads. initialize stores the context only on its first
 * call, guarded by isInitializeRun; cookies and lastVersion start as null.
 */
package co.za.selletec.android.applicationManger;

import android.content.Context;

import co.za.selletec.android.model.beans.GetLastVersion;
import co.za.selletec.android.model.handler.utilities.ObservableHandler;

import java.util.HashSet;

public class GlobalData {
    public static Context context;
    public static HashSet<String> cookies;
    public static GetLastVersion lastVersion;
    public static boolean isInitializeRun = false;
    public static ObservableHandler downloadingApplicationObserver = new ObservableHandler();
    public static ObservableHandler installAPPObserver = new ObservableHandler();

    public static void initialize(Context mContext) {
        if (!isInitializeRun){
            isInitializeRun = true;
            context = mContext;
        }
    }

    public static ObservableHandler getDownloadingApplicationObserver() {
        return downloadingApplicationObserver;
    }
}

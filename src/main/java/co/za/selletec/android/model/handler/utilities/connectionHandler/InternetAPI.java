/*
 * Exposes a static internet-connectivity check that delegates to ConnectivityReceiver, plus a
 * static slot for a listener that receives connectivity changes.
 */
package co.za.selletec.android.model.handler.utilities.connectionHandler;

import android.content.Context;

import co.za.selletec.android.model.handler.utilities.connectionHandler.broadcastReceiver.ConnectivityReceiver;
import co.za.selletec.android.model.handler.utilities.connectionHandler.listener.ConnectivityReceiverListener;

public class InternetAPI {
    /**
     * One shared slot for the whole process; each assignment replaces the previous listener.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    /**
     * Method to check the internet connection
     */
    public static boolean isConnected(Context context) {

        return ConnectivityReceiver.isConnected(context);
    }
}

package co.za.selletec.android.model.handler.utilities.connectionHandler.broadcastReceiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device has a connected network right now.
 */
public class ConnectivityReceiver {

    /**
     * getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission in the manifest.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network (e.g. airplane mode) counts as not connected.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Connected means a network link is up, not that any particular server can be reached.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}

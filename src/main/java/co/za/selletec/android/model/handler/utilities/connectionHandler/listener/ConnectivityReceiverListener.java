/*
 * Callback for network connectivity changes, giving the new connected state and an integer id.
 */
package co.za.selletec.android.model.handler.utilities.connectionHandler.listener;

public interface ConnectivityReceiverListener {

    void onNetworkConnectionChanged(boolean isConnected,int id);
}

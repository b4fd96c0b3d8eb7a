package com.seldatix.sdk.common.manager.net;

/**
 * Holds the connectivity callback that activities implement.
 */
public class NetConnectivityManager {

    /**
     * isConnected carries the connection state at the time of the change.
     */
    public interface NetConnectivityListener {
        void onNetDisconnected(boolean isConnected);

        void onNetConnected(boolean isConnected);
    }
}

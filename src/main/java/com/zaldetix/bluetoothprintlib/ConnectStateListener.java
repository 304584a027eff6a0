/*
 * Callback that connBT calls on the UI thread after a connection attempt succeeds or fails.
 */
package com.zaldetix.bluetoothprintlib;

public interface ConnectStateListener {

    void onConnectSuccess();

    void onConnectFail();

}

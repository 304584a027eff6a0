package com.zaldetix.bluetoothprintlib;

/**
 * Implement ConnectListener to get back connection
 * target device
 */
public interface ConnectListener {

    /**
     * Called with the device the user picked to connect to.
     */
    void onConnect(Device device);

    void onDisconnect();

}

/*
 * Callback that receives the name and address of a device the user taps in DeviceListAdapter.
 */
package com.zaldetix.bluetoothprintlib;

public interface ConnectPrinter {

    void onConnectPrinter(String name, String address);
}

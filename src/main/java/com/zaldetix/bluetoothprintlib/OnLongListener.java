/*
 * Callback for a long press on a bonded device row.
 */
package com.zaldetix.bluetoothprintlib;

import android.bluetooth.BluetoothDevice;

public interface OnLongListener {

    public void onLongListener(BluetoothDevice device);
}

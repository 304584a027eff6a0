/*
 * Saves the last connected printer's name and address in a private preferences file and reads them
 * back. putString writes both keys, getSPDevice turns them back into a Device, and clearSp empties
 * the file.
 */
package com.zaldetix.bluetoothprintlib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last connected printer (name and address) in the library's own preferences file.
 */
public class SPUtil {

    private static final String FILE_NAME = "bluetoothprint";
    private static final String KEY_NAME = "device_name";
    private static final String KEY_ADDRESS = "device_address";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, Device device) {
        // apply() writes to disk in the background, so a failed write is never reported to the
        // caller.
        prefs(context).edit()
                .putString(KEY_NAME, device.getName())
                .putString(KEY_ADDRESS, device.getAddress())
                .apply();
    }

    /** The saved printer, or null when none is saved. */
    public static Device getSPDevice(Context context) {
        SharedPreferences sp = prefs(context);
        String address = sp.getString(KEY_ADDRESS, null);
        // The saved address alone decides whether a device exists; the name may still come back
        // null.
        if (address == null) {
            return null;
        }
        return new Device(sp.getString(KEY_NAME, null), address);
    }

    public static void clearSp(Context context) {
        // Removes every key in the file, not only the two device keys.
        prefs(context).edit().clear().apply();
    }
}

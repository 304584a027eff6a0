/*
 * Keeps one RFCOMM socket to a printer for an Activity, opens it on a background AsyncTask and
 * exposes the socket's output stream for print commands. The constructor registers a broadcast
 * receiver on the Activity, so unregisterReceiver must be called once the instance is no longer
 * used. That receiver closes the socket when the adapter reaches STATE_OFF or when the printer's
 * own ACL link ends. btConn turns an address into a device and runs a new connBT, which closes any
 * connected socket, connects in the background, passes the device to SPUtil.putString and reports
 * the result on the UI thread with a toast and the optional listener. btSocket and outputStream
 * are shared by the UI thread, the receiver and the background task.
 */
package com.zaldetix.bluetoothprintlib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙打印
 */
public class BluetoothUtil {

    private static final String TAG = "BluetoothUtil";
    private Activity activity;
    private BluetoothMonitorReceiver bleListenerReceiver;
    /**
     * btSocket and outputStream are set together in doInBackground and cleared together by
     * disconnect and the failure path, so null means no socket is held.
     */
    private BluetoothSocket btSocket = null;
    private OutputStream outputStream = null;
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord when opening the socket.
     */
    private String uuid = "00001101-0000-1000-8000-00805F9B34FB";

    public BluetoothUtil(Activity activity) {
        this.activity = activity;
        registerReceiver();
    }

    //////////打印机///////////
    public OutputStream getOutputStream() {
        // doInBackground assigns the stream before connect() returns, so this can be non-null
        // while a connection is still in progress, and it is null when no socket is held.
        return outputStream;
    }

    /**
     * Get bluetooth adapter
     */
    public BluetoothAdapter getBluetoothAdapter() {
        // getDefaultAdapter returns null on hardware without Bluetooth, and callers here use the
        // result without checking.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter;
    }

    public boolean isConnected(){
        // During a connect attempt btSocket is already set but does not report connected yet, so
        // this returns false until connect() succeeds.
        if (btSocket != null) {
            if (btSocket.isConnected()) {
                return true;
            }
        }
        return false;
    }
    /**
     * disconnect
     */
    public void disconnect() {
        // The stream is closed before the socket, and both fields are nulled only after both
        // closes succeed; if a close throws, the fields keep their old values.
        if (btSocket != null) {
            try {
                outputStream.close();
                btSocket.close();
                outputStream = null;
                btSocket = null;
                Log.d(TAG, "disconnect");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * @param address 蓝牙地址
     */
    public void btConn(String address) {
        BluetoothAdapter mBluetoothAdapter = this.getBluetoothAdapter();
        // getRemoteDevice throws IllegalArgumentException for a malformed address, before any task
        // starts.
        BluetoothDevice btDev = mBluetoothAdapter.getRemoteDevice(address);
        // AsyncTask.execute must be called from the UI thread; each call builds a fresh task
        // because a task runs only once.
        new connBT().execute(btDev);
    }

    public void btConn(String address,ConnectStateListener connectStateListener) {
        BluetoothAdapter mBluetoothAdapter = this.getBluetoothAdapter();
        BluetoothDevice btDev = mBluetoothAdapter.getRemoteDevice(address);
        new connBT(connectStateListener).execute(btDev);
    }

    /**
     * 注销广播接收器
     */
    public void unregisterReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and printed here, so repeated calls are harmless.
            activity.unregisterReceiver(bleListenerReceiver);

            Log.d(TAG, "unregisterReceiver");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册广播接收器
     */
    public void registerReceiver() {
        // Adapter off and an ACL disconnect of the printer both drop the printer socket. ACL
        // connect is only logged.
        bleListenerReceiver = new BluetoothMonitorReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED); // 有设备断开提醒
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED); //蓝牙连接
        activity.registerReceiver(bleListenerReceiver, filter);
        Log.d(TAG, "registerReceiver");
    }

    /***
     * 监听蓝牙开关
     */
    public class BluetoothMonitorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // The default 0 matches none of the four cases, so a missing extra is
                        // ignored.
                        int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        switch (blueState) {
                            case BluetoothAdapter.STATE_TURNING_ON:
                                Log.d(TAG, "蓝牙正在打开");
                                break;
                            case BluetoothAdapter.STATE_ON:
                                Log.d(TAG, "蓝牙已经打开");
                                break;
                            case BluetoothAdapter.STATE_TURNING_OFF:
                                Log.d(TAG, "蓝牙正在关闭");
                                break;
                            case BluetoothAdapter.STATE_OFF:
                                Log.d(TAG, "蓝牙已经关闭");
                                // Only STATE_OFF drops the socket; the transitional states just
                                // log.
                                disconnect();
                                break;
                        }
                        break;
                    // Fires for any device's ACL link, so the socket is closed only when the
                    // link belongs to the printer.
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                        Log.d(TAG, "蓝牙设备已断开");
                        BluetoothDevice aclDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // A local copy keeps the null check and the address comparison on one
                        // snapshot while other threads may reassign btSocket.
                        BluetoothSocket current = btSocket;
                        // Addresses are compared as strings, so a disconnect of a headset with
                        // another address leaves the printer socket open.
                        if (aclDevice != null && current != null
                                && aclDevice.getAddress().equals(current.getRemoteDevice().getAddress())) {
                            disconnect();
                        }
                        break;
                    case BluetoothDevice.ACTION_ACL_CONNECTED:
                        Log.d(TAG, "蓝牙设备已连接");
                        break;
                }
            }
        }
    }

    /**
     * One-shot connection task: onPreExecute and onPostExecute run on the UI thread and
     * doInBackground runs on a worker thread.
     */
    public class connBT extends AsyncTask<BluetoothDevice, Void, Device> {

        private ConnectStateListener listener;
        private connBT() {
        }
        private connBT(ConnectStateListener connectStateListener) {
            this.listener=connectStateListener;
        }

        @Override
        protected void onPreExecute() {
            // Only a socket that reports connected is closed here; the socket is closed before its
            // stream and both fields are nulled.
            if (btSocket != null) {
                if (btSocket.isConnected()) {
                    try {
                        btSocket.close();
                        btSocket = null;
                        outputStream.close();
                        outputStream = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            super.onPreExecute();
        }

        @Override
        protected Device doInBackground(BluetoothDevice... params) {
            BluetoothAdapter mBluetoothAdapter = getBluetoothAdapter();
            // The device is resolved again from its address on the adapter fetched in this thread.
            BluetoothDevice btDev = mBluetoothAdapter.getRemoteDevice(params[0].getAddress());
            // An ongoing discovery scan slows down the connection, so it is cancelled first.
            if (mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();
            }
            BluetoothSocket socket = null;
            try {
                socket = btDev.createRfcommSocketToServiceRecord(UUID.fromString(uuid));
                // Both fields are published before the blocking connect(), so disconnect() from
                // the receiver can close this socket mid-connect, which makes connect() throw and
                // end in the failure path.
                outputStream = socket.getOutputStream();
                btSocket = socket;
                socket.connect();
                // A Device is built only after connect() succeeds, so only a connected printer is
                // passed to SPUtil.
                Device device = new Device(btDev.getName(), btDev.getAddress());
                SPUtil.putString(activity, device);
                Log.d(TAG, "打印机保存成功");
                return device;
            } catch (IOException e1) {
                e1.printStackTrace();
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                    // The shared fields are cleared only if they still hold this socket, so a
                    // newer socket set by a later task is not wiped out.
                    if (btSocket == socket) {
                        btSocket = null;
                        outputStream = null;
                    }
                }

                // null tells onPostExecute that the attempt failed.
                return null;
            }

        }

        @Override
        protected void onPostExecute(Device device) {
            // A non-null Device means success: a toast is shown first, then the listener is called
            // if one was given.
            if (device != null) {
                Log.d(TAG, "连接成功");
                Toast.makeText(activity, "连接成功", Toast.LENGTH_SHORT).show();
                if (this.listener!=null){
                    this.listener.onConnectSuccess();
                }
            } else {

                Toast.makeText(activity, "连接失败", Toast.LENGTH_SHORT).show();
                if (this.listener!=null){
                    this.listener.onConnectFail();
                }
            }
            super.onPostExecute(device);

        }
    }

}

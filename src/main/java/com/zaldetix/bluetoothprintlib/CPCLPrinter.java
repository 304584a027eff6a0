/*
 * Entry point for an app that connects to a Bluetooth label printer and prints CPCL labels. It
 * owns one BluetoothUtil built with the Activity, passes connection calls on to it, and builds a
 * new CPCL command writer over that util's output stream for each print. autoConnect reconnects to
 * the device returned by SPUtil.getSPDevice, and showPrinterList lets the user choose a bonded
 * device in a DeviceListFragment. destroy closes the connection and removes the receiver.
 */
package com.zaldetix.bluetoothprintlib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Set;

public class CPCLPrinter {
    boolean isAutoConnect=false;
    private Activity mActivity;
    private BluetoothUtil bluetoothUtil;

    public CPCLPrinter(Activity activity) {

        this.mActivity=activity;
        this.bluetoothUtil = new BluetoothUtil(activity);
    }
    public CPCLPrinter autoConnect(boolean isAutoConnect) {
        this.isAutoConnect = isAutoConnect;
        // A null device means no printer has been saved, so nothing is started even when
        // isAutoConnect is true.
        Device device = SPUtil.getSPDevice(mActivity);
        if (isAutoConnect&&device != null) {
            this.bluetoothUtil.btConn(device.getAddress());
        }
        return this;
    }
    public BluetoothAdapter getBluetoothAdapter() {
        return this.bluetoothUtil.getBluetoothAdapter();
    }
    /**
     * 获取蓝牙工具类
     */
    public BluetoothUtil getBluetoothUtil() {
        return bluetoothUtil;
    }

    /**
     * 链接打印机
     * @param address 蓝牙地址
     */
    public void connectDevice(String address){
        this.bluetoothUtil.btConn(address);
    }
    /**
     * 链接打印机
     * @param address 蓝牙地址
     */
    public void connectDevice(String address,ConnectStateListener connectStateListener){
        this.bluetoothUtil.btConn(address,connectStateListener);
    }

    /**
     * 是否已连接打印机
     * @return 已经连接返回true
     */
    public boolean isConnected(){
        return this.bluetoothUtil.isConnected();
    }
    /**
     * 断开连接
     */
    public void disconnect() {
        // The no-argument Handler posts to the calling thread's Looper, so the socket is closed
        // after the current message finishes, not during this call.
        new Handler().postDelayed(bluetoothUtil::disconnect,0);
    }

    /**
     * 注销广播
     */
    public void unregisterReceiver(){
        bluetoothUtil.unregisterReceiver();
    }

    /***
     * 销毁
     */
    public void destroy(){
        // Because disconnect is only queued, unregisterReceiver runs before the socket is actually
        // closed.
        disconnect();
        unregisterReceiver();
        // Only this reference is cleared; bluetoothUtil still holds the Activity.
        mActivity = null;
    }

    /**
     * 打印二维码和编码
     * @param text  打印文本内容
     */
    public void printBoxCodeForCPCL(String text){

        // Nothing is written when no socket reports connected.
        if (isConnected()){
            int h=400;
            int copy=1;
            PrinterUtil cpclPrinterUtil = PrinterUtilFactory.createPrint(Constant.PRINT_TYPE_CPCL, bluetoothUtil.getOutputStream());
            // A label 400 dots high and 1 copy; CPCLPrinterUtil puts only the height and copy
            // count in the header, so width 500 reaches the printer through pageWidth.
            cpclPrinterUtil.startPrint(500,h,copy);
            cpclPrinterUtil.pageWidth(500);
            cpclPrinterUtil.encoding("GB2312");
            // Font 4, no rotation, at x 40 y 25, then a QR code of the same text at x 60 y 100
            // with model 2 and unit size 10.
            cpclPrinterUtil.printText(4,0,40,25,text);
            cpclPrinterUtil.printQR_Barcode(60,100,2,10,text);
            // FORM, GAP-SENSE and PRINT end the label; PRINT is the last command sent.
            cpclPrinterUtil.form();
            cpclPrinterUtil.gap_sense();
            cpclPrinterUtil.print();
        }
    }

    /**
     * 打印文字
     *
     */
    public void printText(){
        // Unlike printBoxCodeForCPCL, this does not check isConnected before writing.
        PrinterUtil cpclPrinterUtil = PrinterUtilFactory.createPrint(Constant.PRINT_TYPE_CPCL, bluetoothUtil.getOutputStream());
        int w=600;
        int h=400;
        int copy=1;
        cpclPrinterUtil.startPrint(w, h, copy);
        cpclPrinterUtil.pageWidth(w);
        cpclPrinterUtil.encoding("GB2312");

        int font = 7;//字体
        int direction = 0;//旋转角度
        int x = 5;
        int y = 5;
        // Entries form a two-column grid: names at x 5 and x 220 (240 in the last row), rows
        // starting at y 5, 95 and 185, and each value drawn 30 dots below its name, for example y
        // 35 under the first row.
        int high=30;
        String text = "日本紫果";
        cpclPrinterUtil.printText(font, direction, x, y, text);
        text = "19.12";
        cpclPrinterUtil.printText(font, direction, x, y+high, text);

        x=220;text = "繁星花";
        cpclPrinterUtil.printText(font, direction, x, y, text);
        text = "21.04";
        cpclPrinterUtil.printText(font, direction, x, y+high, text);

        x=5;y+=90;text = "墨西哥鼠尾草";
        cpclPrinterUtil.printText(font, direction, x, y, text);
        text = "21.04";
        cpclPrinterUtil.printText(font, direction, x, y+high, text);

        x=220;text = "耧斗菜 重瓣闪烁红白双色";
        cpclPrinterUtil.printText(font, direction, x, y, text);
        text = "21.04";
        cpclPrinterUtil.printText(font, direction, x, y+high, text);

        x=5;y+=90;text = "耧斗菜 重瓣闪烁红白双色";
        cpclPrinterUtil.printText(font, direction, x, y, text);
        text = "21.04";
        cpclPrinterUtil.printText(font, direction, x, y+high, text);

        x=240;text = "蓝宝石";
        cpclPrinterUtil.printText(font, direction, x, y, text);
        text = "16.03";
        cpclPrinterUtil.printText(font, direction, x, y+high, text);

        cpclPrinterUtil.form();
        cpclPrinterUtil.gap_sense();
        cpclPrinterUtil.print();
    }
    public void showPrinterList(FragmentActivity activity) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        final FragmentManager fm = activity.getSupportFragmentManager();

        DeviceListFragment fragment = DeviceListFragment.newInstance();

        // Only bonded (paired) devices are listed; no discovery scan is made.
        Set<BluetoothDevice> boundedDeviceArrayList = bluetoothAdapter.getBondedDevices();
        fragment.setDeviceList(boundedDeviceArrayList);
        fragment.setOnConnectListener(new ConnectListener() {
            @Override
            public void onConnect(Device device) {
                // On success the progress bar is hidden and the dialog closed; on failure only the
                // progress bar is hidden, so the user can pick again.
                connectDevice(device.getAddress(), new ConnectStateListener() {
                    @Override
                    public void onConnectSuccess() {
                        fragment.setProgressBar(false);
                        fragment.Dismiss();
                    }
                    @Override
                    public void onConnectFail() {
                        fragment.setProgressBar(false);
                    }
                });
            }

            @Override
            public void onDisconnect() {
                // The dialog closes first, and the socket is closed later through the queued
                // disconnect.
                fragment.Dismiss();
                disconnect();
            }
        });
        fragment.show(fm, "DeviceListFragment");
    }
}

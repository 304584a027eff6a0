/*
 * A full-screen dialog lists bonded Bluetooth devices and devices found by discovery in two
 * RecyclerViews, lets the user pick one, and hands the pick to a ConnectListener. Each list's
 * ConnectPrinter callback stores the pick in the shared device field and clears the other list's
 * check mark. onViewCreated builds both lists, asks for location permissions, turns Bluetooth on,
 * registers BluetoothMonitorReceiver and starts discovery. The receiver then refills or empties
 * the lists and drives the swipe-refresh spinner through SearchStatus. onDestroyView drops the
 * callbacks, cancels discovery and unregisters the receiver, so it relies on onViewCreated having
 * run first.
 */
package com.zaldetix.bluetoothprintlib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

import zaldetix.tsbarcode.R;

public class DeviceListFragment extends DialogFragment {

    /**
     * Request code sent with PERMISSIONS_LIST by CheckPermission.
     */
    private static final int PERMISSIONS_REQUEST = 1;
    /**
     * Runtime permissions are asked for only when SDK_INT is above this value, so from API 23 on;
     * on API 22 and below nothing is requested.
     */
    private static final int TARGET_VERSION = 22;
    /**
     * All four permissions are requested together, but only fine location is checked before
     * asking.
     */
    private static String[] PERMISSIONS_LIST = { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
    private final static int REQUEST_ENABLE_BT = 2;
    private Button btnConnection, btnClose;
    private RecyclerView rvUnPairedList;
    private BluetoothAdapter bluetoothAdapter;
    private ConnectListener connectListener;
    private DeviceListAdapter adapter;
    private UnPairedDeviceListAdapter UnPairedAdapter;
    private ProgressBar progressBar;
    /**
     * Name of the device cached by SPUtil, passed to DeviceListAdapter; it stays empty when no
     * device is cached.
     */
    private String mPrinterName = "";
    private BluetoothMonitorReceiver bleListenerReceiver;
    /**
     * Current pick from either list, set by the adapters' ConnectPrinter callbacks and reset to
     * null on refresh; when it is null, connectPrinter falls back to the cached device.
     */
    private Device device;
    /**
     * Optional set from setDeviceList, read once in onViewCreated.
     */
    private Set<BluetoothDevice> bondedDevices;
    /**
     * One list instance shared with UnPairedAdapter; the receiver appends found devices to it and
     * the adapter clears it in place.
     */
    private ArrayList<Device> unPairedDevices;
    private ConnectPrinter onConnectPrinter;
    private RelativeLayout relativeLayout;
    private SwipeRefreshLayout swiperefresh_layout;
    /**
     * Set in onViewCreated and cleared in onDestroyView; the receiver checks it for null before
     * calling it.
     */
    private SearchStatus listener;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(onConnectPrinter != null){
            onConnectPrinter = null;
        }

        if(connectListener != null){
            connectListener = null;
        }

        // adapter is only created in onViewCreated, so this teardown needs the view to have been
        // built.
        if(adapter.getOnConnectPrinter() != null){
            adapter.setOnConnectPrinter(null);
        }

        this.setSearchStatus(null);
        // Stops any scan still running so it does not go on after the dialog closes.
        bluetoothAdapter.cancelDiscovery();
        // Pairs with the registerReceiver call on the same activity in onViewCreated.
        getActivity().unregisterReceiver(bleListenerReceiver);

        Log.d("DeviceListFragment", "onDestroyView");
    }

    /**
     * Arguments stay empty, so the bonded list should be supplied through setDeviceList before
     * the view is created; otherwise the adapter's bonded devices are read.
     */
    public static DeviceListFragment newInstance() {
        DeviceListFragment dialogFragment = new DeviceListFragment();
        Bundle args = new Bundle();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title feature has to be turned off before any content is added, which is why this
        // comes first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Removing the decor padding and setting both sizes to MATCH_PARENT stretches the dialog
        // to fill the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return inflater.inflate(R.layout.fragment_device_list, null);
    }

    public void setOnConnectPrinter(ConnectPrinter mOnConnectPrinter){
        onConnectPrinter = mOnConnectPrinter;
    }
    public void setOnConnectListener(ConnectListener mConnectListener) {
        connectListener = mConnectListener;
    }

    /**
     * Should be called before onViewCreated, which copies this set into a new ArrayList and reads
     * the adapter's bonded devices instead if it is null.
     */
    public void setDeviceList(Set<BluetoothDevice> mbondedDevices) {
        bondedDevices = mbondedDevices;
    }

    /**
     * Uses progressBar, so it only works after onViewCreated has assigned it.
     */
    public void setProgressBar(boolean isVisible) {
        if (isVisible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swiperefresh_layout = view.findViewById(R.id.swiperefresh_layout);
        // A pull to refresh reloads the bonded list from the system, clears both selections and
        // the found list, and restarts discovery; ACTION_FOUND broadcasts then fill the found list
        // again.
        this.swiperefresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                ArrayList<BluetoothDevice> bondedDevices = new ArrayList<BluetoothDevice>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
                // -1 means no row is checked.
                adapter.setSelectedDevicePos(-1);
                // Dropping the pick makes the connect button fall back to the cached device.
                device = null;
                adapter.setBondedDevices(bondedDevices, mPrinterName);

                UnPairedAdapter.setSelectedDevicePos(-1);
                UnPairedAdapter.clearUnPairedDevice();

                bluetoothAdapter.startDiscovery();
            }
        });
        relativeLayout = view.findViewById(R.id.rl);
        ImageView imageView = view.findViewById(R.id.back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dismiss();
            }
        });

        btnClose = view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(v -> disconnectPrinter());

        btnConnection = view.findViewById(R.id.btn_connection);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        btnConnection.setOnClickListener(v -> connectPrinter(device));

        //获取SP里面存储的设备
        Device cache = SPUtil.getSPDevice(getActivity());
        // With no cached device, mPrinterName stays empty.
        if (cache != null) {
            mPrinterName = cache.getName();
        }

        RecyclerView rv_bonded_device_list = (RecyclerView) view.findViewById(R.id.rv_device_list);
        rv_bonded_device_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        ArrayList<BluetoothDevice> pairedDevices = new ArrayList<BluetoothDevice>(bondedDevices != null ? bondedDevices : BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        adapter = new DeviceListAdapter(getActivity(), pairedDevices, mPrinterName);
        rv_bonded_device_list.setAdapter(adapter);
        adapter.setOnConnectPrinter(new ConnectPrinter() {
            @Override
            public void onConnectPrinter(String printerName, String mac) {
                // Clearing the other list's check mark keeps one visible selection across both
                // lists.
                UnPairedAdapter.setSelectedDevicePos(-1);
                device = new Device(printerName, mac);
            }
        });
        // A long press on a bonded row asks for confirmation; confirming removes the bond and
        // closes the whole dialog, while cancelling closes only the prompt.
        adapter.setOnLongListener(new OnLongListener() {
            @Override
            public void onLongListener(BluetoothDevice device) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog);

                builder.setTitle("");
                builder.setMessage("确定取消配对？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unpairDevice(device);
                        dialog.dismiss();
                        Dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });


        // The spinner follows discovery: on at ACTION_DISCOVERY_STARTED and off at
        // ACTION_DISCOVERY_FINISHED.
        setSearchStatus(new SearchStatus() {
            @Override
            public void statu(boolean status) {
                if (status) {
                    swiperefresh_layout.setRefreshing(true);
                } else {
                    swiperefresh_layout.setRefreshing(false);
                }
            }
        });
        RecyclerView rv_unpaired = (RecyclerView) view.findViewById(R.id.rv_unPaired_list);
        rv_unpaired.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The same instance goes to UnPairedAdapter and is appended to by the receiver, so both
        // see the same devices.
        unPairedDevices = new ArrayList<Device>();
        UnPairedAdapter = new UnPairedDeviceListAdapter(getActivity(), unPairedDevices);
        rv_unpaired.setAdapter(UnPairedAdapter);
        UnPairedAdapter.setOnConnectPrinter(new ConnectPrinter() {
            @Override
            public void onConnectPrinter(String printerName, String mac) {
                adapter.setSelectedDevicePos(-1);
                device = new Device(printerName, mac);
            }
        });

        // The permission request is asynchronous; the Bluetooth setup below goes on without
        // waiting for the user's answer.
        CheckPermission();

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // enable() returns before the radio is on; once STATE_ON arrives, the receiver reloads the
        // bonded list and starts discovery again.
        bluetoothAdapter.enable();

        bleListenerReceiver = new BluetoothMonitorReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        // Registered on the activity rather than the fragment, so it must be unregistered there as
        // well.
        getActivity().registerReceiver(bleListenerReceiver, intentFilter);

        // If the adapter is still turning on, this start does nothing, and the STATE_ON broadcast
        // starts discovery instead.
        bluetoothAdapter.startDiscovery();


        // Touches outside do not close the dialog; the key listener returns false, so keys,
        // including back, keep their default handling.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    /**
     * removeBond is a hidden BluetoothDevice method, so it is looked up by reflection; any
     * failure, including a missing method, is logged and swallowed.
     */
    private void unpairDevice(BluetoothDevice device) {
        try {
            Method m = device.getClass()
                    .getMethod("removeBond", (Class[]) null);
            m.setAccessible(true);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            Log.e("ble", e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //先文件读取权限和蓝牙配对权限进行校验
    public void CheckPermission() {
        //6.0才用动态权限
        if (Build.VERSION.SDK_INT > TARGET_VERSION) {
            //检测是否有该权限
            if (getActivity().checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，申请权限。
                getActivity().requestPermissions(PERMISSIONS_LIST, PERMISSIONS_REQUEST);
            }
        }
    }

    /**
     * Does nothing when no ConnectListener is set.
     */
    private void disconnectPrinter() {
        if (connectListener != null) {
            connectListener.onDisconnect();
        }
    }

    /**
     * Example: with nothing picked and a cached device whose MAC is still in the bonded set,
     * onConnect gets the cached device and the spinner shows. If that MAC is no longer bonded, the
     * cache is cleared and a toast appears. The spinner shows only when a listener is present.
     */
    private void connectPrinter(Device device) {
        Device cache = SPUtil.getSPDevice(getActivity());
        if (device != null) {
            if (connectListener != null) {
                connectListener.onConnect(device);
                setProgressBar(true);
            }
        } else {
            if (cache != null) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                ArrayList<BluetoothDevice> pairedDevices = new ArrayList<BluetoothDevice>(bluetoothAdapter.getBondedDevices());

                boolean isContain = false;
                // Linear scan of the current bonded devices, matching on MAC address.
                for (int j = 0; j < pairedDevices.size(); j++) {
                    if (pairedDevices.get(j).getAddress().equals(cache.getAddress())) {
                        isContain = true;
                        break;
                    }
                }

                if (isContain) {
                    if (connectListener != null) {
                        connectListener.onConnect(cache);
                        setProgressBar(true);
                    }
                } else {
                    // Clearing the stale entry stops the next tap from trying it again.
                    SPUtil.clearSp(getActivity());
                    Toast.makeText(getActivity(), "请先选择设备", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "请先选择设备", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Used by the back arrow and by the unpair confirmation.
     */
    public void Dismiss() {
        dismiss();
    }

    private void setSearchStatus(SearchStatus searchStatus) {
        listener = searchStatus;
    }

    /**
     * An inner class, so it reads the fragment's adapters and lists directly; it is registered
     * only between onViewCreated and onDestroyView.
     */
    public class BluetoothMonitorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action == null) {
                return;
            }
            switch (action) {
                // The default of 0 matches none of the STATE_ cases, so a missing extra is
                // ignored.
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    //关闭蓝牙服务 清除列表
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.d("DeviceListFragment", "蓝牙正在关闭");
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.d("DeviceListFragment", "蓝牙正在打开");
                            break;
                        // Reloads the bonded list and restarts discovery, so turning the radio
                        // back on refills both lists.
                        case BluetoothAdapter.STATE_ON:
                            Log.d("DeviceListFragment", "蓝牙已经打开");

                            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>(bluetoothAdapter.getBondedDevices());
                            adapter.setBondedDevices(devices, mPrinterName);

                            bluetoothAdapter.startDiscovery();
                            break;
                        // Both lists are emptied while Bluetooth is off.
                        case BluetoothAdapter.STATE_OFF:
                            adapter.clearBondedDevices();
                            UnPairedAdapter.clearUnPairedDevice();
                            Log.d("DeviceListFragment", "蓝牙已经关闭");
                            break;
                    }
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    Log.d("DeviceListFragment", "蓝牙设备已断开");
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    Log.d("DeviceListFragment", "蓝牙设备已连接");
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    BluetoothDevice newDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Devices with no name are skipped, so they never appear in the list.
                    if (newDevice == null || newDevice.getName() == null) {
                        return;
                    }
                    Device newD = new Device(newDevice.getName(), newDevice.getAddress());
                    boolean isContain = false;
                    // Deduplicates by MAC: a second broadcast for the same address adds nothing,
                    // but the list is still redrawn.
                    for (int i = 0; i < unPairedDevices.size(); i++) {
                        if (unPairedDevices.get(i).getAddress().equals(newDevice.getAddress())) {
                            isContain = true;
                        }
                    }
                    if (!isContain) {
                        unPairedDevices.add(newD);
                    }
                    // Passes back the same list, so the adapter keeps its reference and redraws.
                    UnPairedAdapter.addUnPairedDevice(unPairedDevices);

                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    if (listener != null) {
                        listener.statu(true);
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    if (listener != null) {
                        listener.statu(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives true when discovery starts and false when it finishes.
     */
    interface SearchStatus {
        public void statu(boolean status);
    }

}

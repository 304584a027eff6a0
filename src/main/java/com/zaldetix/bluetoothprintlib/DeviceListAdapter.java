/*
 * RecyclerView adapter that lists Bluetooth devices by name and address and marks one of them as
 * selected. The selection starts at the last device whose name equals deviceName ignoring case,
 * and it moves when a row is tapped. Each tap reports the device's name and address to the
 * ConnectPrinter callback, and long presses go to OnLongListener. The list given to the
 * constructor is kept and changed directly by setBondedDevices and clearBondedDevices.
 */
package com.zaldetix.bluetoothprintlib;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import zaldetix.tsbarcode.R;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.Holder> {
    private final Context mContext;
    private final ArrayList<BluetoothDevice> bondedDevices;
    /**
     * -1 matches no row, so no check mark is shown until a name matches or a row is tapped.
     */
    private int selectedDevicePos = -1;
    private OnLongListener onLongListener;
    private ConnectPrinter onConnectPrinter;

    public DeviceListAdapter(Context context, ArrayList<BluetoothDevice> bondedDevices, String deviceName) {


        this.bondedDevices = bondedDevices;
        mContext = context;

        // The loop does not stop at the first match, so with two devices of the same name at 0 and
        // 1 the selection is 1; devices with null names are skipped.
        for (int i = 0; i < bondedDevices.size(); i++) {
            String name = bondedDevices.get(i).getName();
            if (name != null && name.equalsIgnoreCase(deviceName)) {
                selectedDevicePos = i;
            }
        }
    }

    public void setSelectedDevicePos(int selectedDevicePos) {
        this.selectedDevicePos = selectedDevicePos;
        notifyDataSetChanged();
    }

    public void setBondedDevices(ArrayList<BluetoothDevice> devices, String deviceName) {
        this.bondedDevices.clear();
        this.bondedDevices.addAll(devices);
        // When no name matches, selectedDevicePos keeps its previous value.
        for (int i = 0; i < devices.size(); i++) {
            String name = devices.get(i).getName();
            if (name != null && name.equalsIgnoreCase(deviceName)) {
                selectedDevicePos = i;
            }
        }
        notifyDataSetChanged();
    }

    public void clearBondedDevices() {
        // The selection index is kept after clearing.
        this.bondedDevices.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item, parent, false);
        return new Holder(view);
    }

    public void setOnLongListener(OnLongListener onLongListener) {
        this.onLongListener = onLongListener;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BluetoothDevice device = bondedDevices.get(position);
        holder.tvDeviceName.setText(device.getName());
        holder.tvDeviceAddress.setText(device.getAddress());

        // The position is captured at bind time; notifyDataSetChanged rebinds every row, so
        // captured positions follow each list change.
        holder.itemView.setOnClickListener(view -> selectDevice(holder, position));
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onLongListener != null) {
                    onLongListener.onLongListener((BluetoothDevice) bondedDevices.get(position));


                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        if (position == selectedDevicePos) {
            holder.ivIndicator.setImageResource(R.drawable.ic_check_circle);// check_circle
        } else {
            holder.ivIndicator.setImageResource(R.drawable.ic_circle);
        }
    }

    private void selectDevice(Holder holder, int position) {
        // The tapped row's icon changes at once, and notifyDataSetChanged then redraws all rows,
        // which clears the previous check mark.
        selectedDevicePos = position;
        holder.ivIndicator.setImageResource(R.drawable.ic_check_circle);
        if (onConnectPrinter != null) {
            BluetoothDevice bluetoothDevice = bondedDevices.get(position);
            // getName can be null, so the callback may receive a null name.
            onConnectPrinter.onConnectPrinter(bluetoothDevice.getName(), bluetoothDevice.getAddress());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bondedDevices.size();
    }

    public void setOnConnectPrinter(ConnectPrinter onConnectPrinter) {
        this.onConnectPrinter = onConnectPrinter;
    }

    public ConnectPrinter getOnConnectPrinter() {
        return onConnectPrinter;
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tvDeviceName;
        TextView tvDeviceAddress;
        ImageView ivIndicator;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            tvDeviceAddress = itemView.findViewById(R.id.tv_device_address);
            ivIndicator = itemView.findViewById(R.id.iv_select_indicator);
        }
    }
}

/*
 * A RecyclerView adapter shows discovered devices by name and address, with a check mark on the
 * selected row. It draws whatever ArrayList it is given, and callers may keep adding to that list
 * and pass it back through addUnPairedDevice. A tap records the position, reports the device's
 * name and MAC through ConnectPrinter, and redraws so that only that row shows the checked icon.
 */
package com.zaldetix.bluetoothprintlib;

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

public class UnPairedDeviceListAdapter extends RecyclerView.Adapter<UnPairedDeviceListAdapter.Holder> {

    /**
     * Replaced by the second constructor or by addUnPairedDevice; clearUnPairedDevice empties
     * whichever list is current, including one the caller still holds.
     */
    private ArrayList<Device> deviceArrayList = new ArrayList<>();
    /**
     * Index into deviceArrayList; -1 means no row is checked.
     */
    private int selectedDevicePos = -1;
    private final Context mContext;
    private ConnectPrinter onConnectPrinter;

    public UnPairedDeviceListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public UnPairedDeviceListAdapter(Context mContext, ArrayList<Device> tmp) {
        deviceArrayList = tmp;
        this.mContext = mContext;
    }


    /**
     * Passing -1 clears the check mark; every row is rebound.
     */
    public void setSelectedDevicePos(int selectedDevicePos) {
        this.selectedDevicePos = selectedDevicePos;
        notifyDataSetChanged();
    }


    /**
     * Keeps the given list itself rather than a copy, so later changes to it show up at the next
     * notify.
     */
    public void addUnPairedDevice(ArrayList<Device> devices) {

        deviceArrayList = devices;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place; when it is the fragment's unPairedDevices, that list becomes
     * empty too.
     */
    public void clearUnPairedDevice() {
        deviceArrayList.clear();
        selectedDevicePos = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item, parent, false);
        Holder holder = new Holder(itemView);
        return holder;
    }

    @Override

    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        Device device = deviceArrayList.get(position);
        holder.tvDeviceName.setText(device.getName());
        holder.tvDeviceAddress.setText(device.getAddress());
        // selectDevice receives the position the row had when it was bound.
        holder.itemView.setOnClickListener(view -> selectDevice(holder, position));
        // Both icons are set explicitly because holders are reused, and a recycled row could still
        // show an old check mark.
        if (position == selectedDevicePos) {
            holder.ivIndicator.setImageResource(R.drawable.ic_check_circle);
        } else {
            holder.ivIndicator.setImageResource(R.drawable.ic_circle);
        }
    }

    private void selectDevice(Holder holder, final int position) {
        selectedDevicePos = position;
        // The icon is set right away; notifyDataSetChanged then rebinds every row, which removes
        // the check from the row picked before.
        holder.ivIndicator.setImageResource(R.drawable.ic_check_circle);
        if (onConnectPrinter != null) {
            Device device = deviceArrayList.get(position);
            onConnectPrinter.onConnectPrinter(device.getName(), device.getAddress());
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return deviceArrayList.size();
    }


    public void setOnConnectPrinter(ConnectPrinter mOnConnectPrinter){
        onConnectPrinter = mOnConnectPrinter;
    }

    public ConnectPrinter getOnConnectPrinter(){return onConnectPrinter;}


    /**
     * Looks up the three row views once for each inflated row, so binding only sets text and
     * icons.
     */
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

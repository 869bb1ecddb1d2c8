/*
 * Adapts a list of Device records to the home grid: each cell shows the device's picture, loaded
 * by Glide, above its title, and an item's id is its device type.
 */
package com.lorrivex.smartshow.GridViewTable;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrivex.smartshow.R;
import com.lorrivex.smartshow.model.Device;

import java.util.List;

/**
 * One cell per device function of the home grid: its picture and title.
 */
public class GridAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<Device> mDevices;

    public GridAdapter(Activity activity, List<Device> devices) {
        mActivity = activity;
        mDevices = devices;
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Device getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // device_type must be a decimal number in long range, or parseLong throws
        // NumberFormatException.
        return Long.parseLong(mDevices.get(position).getDevice_type());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh cell is inflated and centred; a recycled convertView keeps its centring and
        // is just refilled.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.smart_nine_grid_item, parent, false);
            ((LinearLayout) convertView).setGravity(Gravity.CENTER);
        }
        ImageView picture = (ImageView) convertView.findViewById(R.id.smart_nine_grid_item_iv);
        TextView title = (TextView) convertView.findViewById(R.id.smart_nine_grid_item_tv);
        Device device = mDevices.get(position);
        // The picture is sized to 40 dp in pixels; for example a density of 3.0 gives 120, so
        // Glide decodes it at 120 x 120.
        int size = (int) (40 * mActivity.getResources().getDisplayMetrics().density);
        Glide.with(mActivity).load(device.getPicture_url()).override(size, size).into(picture);
        title.setText(device.getTitle());
        return convertView;
    }
}

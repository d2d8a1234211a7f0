/*
 * List view of DeviceInfo rows, bound by the inner DeviceAdapter over the devices list. Mutators
 * find devices by MAC or IP, change their fields and call notifyDataSetChanged so that getView
 * rebinds the rows. nameMap remembers the SSID reported for each IP, so a device added later still
 * gets it. Device types are kept in step with DeviceCache by list index: setDeviceType writes them
 * and notifyTypeChange reads them back, so the list order must match the cache's. Row buttons
 * carry their position in the view tag and forward it to OnItemBtnClickListener.
 */
package com.soldanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.acl.wifi_103.R;
import com.soldanix.bean.DeviceInfo;
import com.soldanix.bean.DeviceType;
import com.soldanix.dataCenter.DeviceCache;
import com.soldanix.util.UtilBitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类是设备列表类型
 */

public class DeviceListView extends ListView {
    private List<DeviceInfo> devices;
    /**
     * When true, each row shows a delete button wired to onDelClick.
     */
    private boolean isDel;
    private OnItemBtnClickListener itemBtnClickListener;
    /**
     * IP to SSID pairs from setSSID, kept even when no listed device has that IP, and read by
     * addDevice.
     */
    private Map<String, String> nameMap;

    public DeviceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    public DeviceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeviceListView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        devices = new ArrayList<>();
        nameMap = new HashMap<>();
        setAdapter(new DeviceAdapter());
    }

    /**
     * 设置数据源
     */
    public void setDevices(List<DeviceInfo> devices) {
        // Keeps the given list itself, so removeItem, addDevice and clear also change the caller's
        // list. A null list shows as empty, while addDevice, notifyTypeChange and clear require a
        // non-null list.
        this.devices = devices;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    /**
     * 设置设备单项是否有删除按钮
     */
    public void setDel(boolean isDel) {
        this.isDel = isDel;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    /**
     * 移除指定位置的对象
     */
    public void removeItem(int position) {
        // Positions at or past the end are ignored instead of throwing.
        if (null == devices || position >= devices.size()) {
            return;
        }
        devices.remove(position);
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();

    }

    /**
     * 设置设备对象IP地址
     */
    public void setDeviceIp(String mac, String ip) {
        if (null == devices) {
            return;
        }
        // Every device with that MAC gets the IP; rows don't show the IP, and no refresh is
        // requested.
        for (DeviceInfo deviceInfo : devices) {
            if (mac.equals(deviceInfo.mac)) {
                deviceInfo.ip = ip;
            }
        }
    }

    /**
     * 设置指定IP地址的设备对象当前SSID
     */
    public void setSSID(String ip, String ssid) {
        // Stored before the null check, so the SSID is remembered even while no list is set.
        nameMap.put(ip, ssid);
        if (null == devices) {
            return;
        }
        for (DeviceInfo deviceInfo : devices) {
            if (ip.equals(deviceInfo.ip)) {
                deviceInfo.ssid = ssid;
            }
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    /**
     * 设置指定IP地址的设备对象所连接的WiFi的SSID
     */
    public void setWifiSSID(String ip, String ssid) {
        if (null == devices) {
            return;
        }
        for (DeviceInfo deviceInfo : devices) {
            if (ip.equals(deviceInfo.ip)) {
                // wifiSSID feeds the row's "Connect to WiFi" line, while the ssid set in setSSID
                // feeds the SSID line.
                deviceInfo.wifiSSID = ssid;
            }
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    /**
     * 设置设备模式
     *
     * @return 模式是否发生变化
     */
    public boolean setDeviceType(String mac, DeviceType type) {
        if (null == devices) {
            return false;
        }
        // i is the list index of each device, matched or not, so DeviceCache is written at the
        // device's list position: in a list [A, B] where only B matches, index 1 is written.
        int i = 0;
        boolean isTypeChanged = false;
        for (DeviceInfo deviceInfo : devices) {
            if (mac.equals(deviceInfo.mac)) {
                // The result is true if any device with that MAC had a different type; the cache
                // is written even when the type is unchanged.
                if (deviceInfo.type != type) {
                    isTypeChanged = true;
                }
                deviceInfo.type = type;
                DeviceCache.getInstance().setDeviceType(i, type);
            }
            i++;
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        return isTypeChanged;
    }

    /**
     * 设置指定MAC地址的设备图片
     */
    public void setImg(String mac, String img) {
        if (null == devices) {
            return;
        }
        for (DeviceInfo deviceInfo : devices) {
            if (mac.equals(deviceInfo.mac)) {
                // A non-empty path makes getView show that image instead of the built-in ring for
                // the type.
                deviceInfo.img = img;
            }
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    public void addDevice(DeviceInfo device) {
        // A device whose MAC is already listed is ignored, and no refresh happens.
        for (DeviceInfo deviceInfo : devices) {
            if (device.mac.equals(deviceInfo.mac)) {
                return;
            }
        }
        if (null != device.getIp()) {
            // Only a device with a known IP can pick up an SSID stored earlier by setSSID.
            if (null != nameMap.get(device.getIp())) {
                device.ssid = nameMap.get(device.getIp());
            }
        }
        // New devices go to the end of the list.
        devices.add(device);
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    /**
     * 通知设备模式发生变化
     */
    public void notifyTypeChange() {
        // Overwrites each device's type with the cache entry at the same index, so the cache needs
        // an entry for every position.
        for (int i = 0; i < devices.size(); i++) {
            devices.get(i).type = DeviceCache.getInstance().getDeviceType(i);
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    /**
     * 清空数据源
     */
    public void clear() {
        devices.clear();
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    /**
     * 获取数据源
     */
    public List<DeviceInfo> getData() {
        // Returns the list itself, not a copy, so changes made by the caller show after the next
        // refresh.
        return devices;
    }

    public boolean isDel() {
        return isDel;
    }

    /**
     * 设置列表项按钮点击监听
     */
    public void setOnItemBtnClickListener(
            OnItemBtnClickListener itemBtnClickListener) {
        this.itemBtnClickListener = itemBtnClickListener;
    }

    /**
     * 当前是否连接上WiFi
     */
    public static boolean isWifiConnected(Context context) {
        // Reports only the phone's WiFi state, not any device's.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设备列表项按钮点击监听接口
     */
    public interface OnItemBtnClickListener {
        void onNetClick(int position);

        void onDriverClick(int position);

        void onCameraClick(int position);

        void onDelClick(int position);
    }

    private class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (null == devices) {
                return 0;
            }
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are inflated once and reused; the Holder stored in the tag saves the
            // findViewById calls when a row is rebound.
            if (null == convertView) {
                holder = new Holder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.devicelist_item, null);
                holder.ringView = (ImageView) convertView
                        .findViewById(R.id.deviceItem_colorImg);
                holder.ringText = (TextView) convertView
                        .findViewById(R.id.deviceItem_colorText);
                holder.wifiImg = (ImageView) convertView
                        .findViewById(R.id.deviceItem_wifiImg);
                holder.ssidText = (TextView) convertView
                        .findViewById(R.id.deviceItem_ssid);
                holder.macText = (TextView) convertView
                        .findViewById(R.id.deviceItem_mac);
                holder.connectText = (TextView) convertView
                        .findViewById(R.id.deviceItem_connect);
                holder.netBtn = (Button) convertView
                        .findViewById(R.id.deviceItem_netBtn);
                holder.driverBtn = (Button) convertView
                        .findViewById(R.id.deviceItem_driverBtn);
                holder.cameraBtn = (ImageButton) convertView
                        .findViewById(R.id.deviceItem_cameraBtn);
                holder.delBtn = (Button) convertView
                        .findViewById(R.id.deviceItem_del);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            DeviceInfo device = devices.get(position);
            String img = device.img;
            // Without an image path, the row shows a built-in ring and label for RGB, CT or DIM;
            // any other type changes neither view.
            if (TextUtils.isEmpty(img)) {
                switch (device.type) {
                    case RGB:
                        holder.ringView.setImageResource(R.drawable.color_big);
                        holder.ringText.setText("RGB");
                        break;
                    case CT:
                        holder.ringView.setImageResource(R.drawable.color_big2);
                        holder.ringText.setText("CT");
                        break;
                    case DIM:
                        holder.ringView.setImageResource(R.drawable.color_big3);
                        holder.ringText.setText("DIM");
                        break;
                    default:
                        break;
                }
            } else {
                // With a path, the bitmap from UtilBitmap at 150 by 150, passed through
                // normalBitmap, becomes the ring image, and the label is left as it is.
                Bitmap bmp = UtilBitmap.getBitmap(img, 150,
                        150);
                bmp = UtilBitmap.normalBitmap(bmp, img);
                holder.ringView.setImageBitmap(bmp);

            }
            // Checked on every bind, so all rows show the same WiFi icon for the phone's current
            // connection.
            if (DeviceListView.isWifiConnected(getContext())) {
                holder.wifiImg.setBackgroundResource(R.drawable.network_wifi_on);
            } else {
                holder.wifiImg.setBackgroundResource(R.drawable.network_wifi_off);
            }
            holder.ssidText.setText(device.ssid); //设备的SSID
            holder.macText.setText(device.mac); //MAC地址
            // A null wifiSSID shows as the text "null" through string concatenation.
            holder.connectText.setText("Connect to WiFi " + device.wifiSSID);
            holder.netBtn.setOnClickListener(netClickListener);
            // Tags are set again on each bind because rows are reused for other positions; the
            // shared listeners read the position back from them.
            holder.netBtn.setTag(position);
            holder.driverBtn.setOnClickListener(driverClickListener);
            holder.driverBtn.setTag(position);
            holder.cameraBtn.setOnClickListener(cameraClickListener);
            holder.cameraBtn.setTag(position);
            // The delete listener and tag are set only when delete mode is on; otherwise the
            // button is hidden and takes no space.
            if (DeviceListView.this.isDel) {
                holder.delBtn.setOnClickListener(delClickListener);
                holder.delBtn.setTag(position);
                holder.delBtn.setVisibility(View.VISIBLE);
            } else {
                holder.delBtn.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * One listener per button kind serves all rows, telling them apart by the tag.
         */
        private OnClickListener netClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != itemBtnClickListener) {
                    // The tag is the Integer set in getView, unboxed by the int cast.
                    itemBtnClickListener.onNetClick((int) v.getTag());
                }
            }
        };
        private OnClickListener driverClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != itemBtnClickListener) {
                    itemBtnClickListener.onDriverClick((int) v.getTag());
                }
            }
        };
        private OnClickListener cameraClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != itemBtnClickListener) {
                    itemBtnClickListener.onCameraClick((int) v.getTag());
                }
            }
        };
        private OnClickListener delClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != itemBtnClickListener) {
                    itemBtnClickListener.onDelClick((int) v.getTag());
                }
            }
        };

        /**
         * Child views of one row, found once when the row is inflated.
         */
        private class Holder {
            ImageView ringView;
            TextView ringText;
            ImageView wifiImg;
            TextView ssidText;
            TextView macText;
            TextView connectText;
            Button driverBtn;
            Button delBtn;
            Button netBtn;
            ImageButton cameraBtn;
        }

    }

}

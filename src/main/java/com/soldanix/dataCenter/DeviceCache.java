/*
 * Keeps the device type of each device address in one shared SparseArray, so lookups cost no
 * boxing.
 */
package com.soldanix.dataCenter;

import android.util.SparseArray;

import com.soldanix.bean.DeviceType;

public class DeviceCache {
	private SparseArray<DeviceType> deviceTypes;
	private static DeviceCache cache;

	public static DeviceCache getInstance() {
		if (cache == null) {
			cache = new DeviceCache();
		}
		return cache;
	}

	private DeviceCache() {
		deviceTypes = new SparseArray<>();
	}

	public void setDeviceType(int deviceAddress, DeviceType deviceType) {
		deviceTypes.put(deviceAddress, deviceType);
	}

	public DeviceType getDeviceType(int deviceAddress) {
		DeviceType deviceType = deviceTypes.get(deviceAddress);
		// An address that was never set reads as RGB rather than null.
		return deviceType == null ? DeviceType.RGB : deviceType;
	}
}

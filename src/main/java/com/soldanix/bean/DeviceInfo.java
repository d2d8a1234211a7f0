package com.soldanix.bean;

/**
 * One lamp found by the search: its address, MAC, AP name (ssid), the router it is joined to
 * (wifiSSID), its photo path and driver type.
 */
public class DeviceInfo {
	public String ip;
	public String mac;
	public String ssid;
	public String wifiSSID;
	public String img;
	public DeviceType type;

	public String getIp() {
		return ip;
	}
}

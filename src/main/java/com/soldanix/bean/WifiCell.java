/*
 * Serializable record of one scanned Wi-Fi network, filled through setters with string fields such
 * as channel, SSID, BSSID and a raw security string. getSecurity and getSecurityType each reduce
 * that security string to a label by substring matching, and isOpen builds on getSecurityType. All
 * three call contains on the field, so setSecurity must be called first.
 */
package com.soldanix.bean;

import java.io.Serializable;

public class WifiCell implements Serializable {

	private static final long serialVersionUID = 3495486885409516748L;
	private String ch;
	private String ssid;
	private String bssid;
	private String security;
	private String mode;
	private String extch;
	private String nt;
	private String wps;
	private String dpid;
	private boolean isCurrentNet;
	private String ip;

	public String getCh() {
		return ch;
	}

	public void setCh(String ch) {
		this.ch = ch;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public boolean isOpen() {
		return "NONE".equals(getSecurityType());
	}

	public String getSecurity() {
		// The checks run in order and the first match wins. For example, "WPA2PSK/AES" yields
		// "WPA2PSK" because it does not contain "WPAPSK"; any string that matches none of them is
		// "SHARED".
		if (this.security.contains("WPAPSK")) {
			return "WPAPSK";
		} else if (this.security.contains("WPA2PSK")) {
			return "WPA2PSK";
		} else if (this.security.contains("NONE")) {
			return "OPEN";
		}

		return "SHARED";
	}
	
	public String getSecurityType(){
		// "/TKIP" also covers the mixed "/TKIPAES".
		if (this.security.contains("/TKIP")) {
			return "TKIP";
		} else if (this.security.contains("/AES")) {
			return "AES";
		} else if (this.security.contains("WEP-H")) {
			return "WEP-H";
		} else if (this.security.contains("WEP-A")) {
			return "WEP-A";
		} else if(this.security.contains("WEP") ){
			return "WEP";
		}
		return "NONE";
	}
	
	public void setSecurity(String security) {
		this.security = security;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getExtch() {
		return extch;
	}

	public void setExtch(String extch) {
		this.extch = extch;
	}

	public String getNt() {
		return nt;
	}

	public void setNt(String nt) {
		this.nt = nt;
	}

	public String getWps() {
		return wps;
	}

	public void setWps(String wps) {
		this.wps = wps;
	}

	public String getDpid() {
		return dpid;
	}

	public void setDpid(String dpid) {
		this.dpid = dpid;
	}

	public boolean isCurrentNet() {
		return isCurrentNet;
	}

	public void setCurrentNet(boolean isCurrentNet) {
		this.isCurrentNet = isCurrentNet;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

}

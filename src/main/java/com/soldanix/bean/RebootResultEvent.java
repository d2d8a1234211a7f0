/*
 * Holds an SSID given to the constructor; no method changes it afterwards.
 */
package com.soldanix.bean;

public class RebootResultEvent {
	
	private String ssid;
	
	public RebootResultEvent(String ssid){
		this.ssid = ssid;
	}

	public String getSsid() {
		return ssid;
	}
}

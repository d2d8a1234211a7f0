package com.soldanix.bean;

import java.io.Serializable;

/**
 * A lamp's address and AP name, handed to the network and user setting screens.
 */
public class Device implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ip;
	private String name;

	public Device(String ip, String name) {
		this.ip = ip;
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public String getName() {
		return name;
	}
}

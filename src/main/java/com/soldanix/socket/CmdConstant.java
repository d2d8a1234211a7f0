/*
 * Holds the constants the socket classes share: the UDP and TCP ports, the AT command strings, the
 * type codes of binary frames and the device-type codes. Strings that end in a newline are
 * complete commands. The SET_ strings stop at '=', so a value must follow them. NetworkDao passes
 * UDP_PORT as the target port and compares trimmed replies with WIFI_CMD.
 */
package com.soldanix.socket;

public class CmdConstant {
	
	public static final String TCP_ADDRESS = "";
	public static final int TCP_PORT = 8899;
	/**
	 * This is the IPv4 limited broadcast address, which reaches every host on the local link.
	 */
	public static final String UDP_ADDRESS = "255.255.255.255";
	public static final int UDP_PORT = 48899;
	
	public static final String FAPSTA = "AT+FAPSTA=on\n";
	
	public static final String QUERY_MODULE= "AT+VER\n";
	public static final String QUERY_WAN= "AT+WANN\n";
	
	public static final String QUERY_AP = "AT+WAP\n";
	public static final String SET_AP = "AT+WAP=";
	public static final String QUERY_WSSSID = "AT+WSSSID\n";
	public static final String SET_WSSSID = "AT+WSSSID=";
	public static final String QUERY_WSKEY = "AT+WSKEY\n";
	public static final String SET_WSKEY = "AT+WSKEY=";
	
	public static final String WIFI_MODE = "AT+WMODE\n";
	public static final String SET_MODE = "AT+WMODE=";
	public static final String WAKEY = "AT+WAKEY\n";
	public static final String SET_WAKEY = "AT+WAKEY=";
	
	public static final String QUERY_LINKSTATUS= "AT+WSLK\n";
	public static final String WIFI_QUIT_AT = "AT+Q\n";
	public static final String WIFI_SEARCH = "AT+WSCAN\n";
	
	public static final String RESTART_DEVICE = "AT+Z\n";
	public static final String WIFI_CMD = "+ok";
	public static final String WIFI_CONNECT = "HF-A11ASSISTHREAD";
	public static final String KEEP_LINK = "AT+W\n";
	
	public static final int TYPE_DIY = 3;
	public static final int TYPE_SCENE = 4;
	
	public static final int TYPE_COLOR= 1;// 颜色模式
	public static final int TYPE_STYLE = 2;// 风格模式
	public static final int LOOP_PLAY = 14;
	public static final int LOOP_PLAY_REQ = 0x8e;// 8e.
	public static final int TYPE_GROUP_SETTING = 8; //8.
	public static final int TYPE_GROUP_QUERY = 9;
	
	public static final int TYPE_ZONE_STATUS_SETTING = 0x0A;
	public static final int TYPE_ZONE_STATUS_QUERY = 0x0B;
	
	public static final int TYPE_WIFI_CONTROL = 0x11;
	public static final int TYPE_WIFI_SEARCH = 0x12;

	// --result
	public static final int TYPE_GROUP_RESULT = 0x89;// 89
	/**
	 * Each result code is its query code with bit 0x80 set: 0x09 | 0x80 = 0x89, 0x0B gives 0x8B
	 * and 0x12 gives 0x92. LOOP_PLAY_REQ relates to LOOP_PLAY (0x0E) in the same way.
	 */
	public static final int TYPE_ZONE_STATUS_RESULT = 0x8B;//8B
	public static final int TYPE_WIFI_SEARCH_RESULT = 0x92;//92
	
	
	//Device type
	public static final int DEVICE_DIM = 1;
	public static final int DEVICE_CT1 = 2;
	public static final int DEVICE_CT2 = 4;
	public static final int DEVICE_RGB = 4;
	public static final int DEVICE_RGBW = 8;
	/**
	 * DEVICE_ALL is 15, the OR of 1, 2, 4 and 8.
	 */
	public static final int DEVICE_ALL = 15;
}

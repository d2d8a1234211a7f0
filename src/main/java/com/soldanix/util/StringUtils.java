package com.soldanix.util;

public class StringUtils {
	/**
	 * Bytes as upper-case hex pairs separated by spaces, e.g. {0x55, (byte) 0xAA} gives "55 AA".
	 */
	public static String bytesToHex(byte[] bs) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bs.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(String.format("%02X", bs[i] & 0xff));
		}
		return sb.toString();
	}
}

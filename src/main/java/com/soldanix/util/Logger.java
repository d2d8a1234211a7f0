/*
 * Writes info-level log lines under one tag. enable and disable flip a static switch that applies
 * to every caller. The primitive and Object overloads convert their argument with String.valueOf
 * and pass it to the String version.
 */
package com.soldanix.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "Itech";
	private static boolean isLog = true;

	public static void i(String msg) {
		// A null String is logged as an empty line.
		if (msg == null) {
			msg = "";
		}
		if (isLog) {
			Log.i(TAG, msg);
		}
	}

	public static void enable() {
		isLog = true;
	}

	public static void disable() {
		isLog = false;
	}

	public static void i(float f) {
		i(String.valueOf(f));
	}

	public static void i(int d) {
		i(String.valueOf(d));
	}

	public static void i(double d) {
		i(String.valueOf(d));
	}

	public static void i(long l) {
		i(String.valueOf(l));
	}

	public static void i(boolean b) {
		i(String.valueOf(b));
	}

	public static void i(Object o) {
		// A null Object is logged as the text null, since String.valueOf returns that; only a null
		// String reaches the empty-message case.
		i(String.valueOf(o));
	}
}

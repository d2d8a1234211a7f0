/*
 * Logs any object at info level under the same tag as Logger, with no off switch, writing the text
 * null for a null argument.
 */
package com.soldanix.util;

import android.util.Log;

public class O {
	private static final String TAG = "Itech";

	public static void o(Object o) {
		if (o == null) {
			Log.i(TAG, "null");
		} else {
			Log.i(TAG, String.valueOf(o));
		}
	}

}

/*
 * Works on a private SharedPreferences file named by the cache argument: save writes a map of
 * strings, get reads one, and clear empties the file.
 */
package com.soldanix.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class UtilCache {
	public static boolean save(Context c, String cache, Map<String, String> m) {
		SharedPreferences.Editor editor = c.getSharedPreferences(cache, Context.MODE_PRIVATE)
				.edit();
		for (String key : m.keySet()) {
			editor.putString(key, m.get(key));
		}
		// Returns commit's result, which is true once the values are written to storage.
		return editor.commit();
	}

	public static String get(Context c, String cache, String key) {
		return c.getSharedPreferences(cache, Context.MODE_PRIVATE).getString(
				key, "");
	}

	public static void clear(Context c, String cache) {
		SharedPreferences.Editor editor = c
				.getSharedPreferences(cache, Context.MODE_PRIVATE).edit();
		editor.clear().commit();
	}
}

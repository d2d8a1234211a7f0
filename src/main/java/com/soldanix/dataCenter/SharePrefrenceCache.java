/*
 * Provides static helpers that read and write named SharedPreferences files. Strings and booleans
 * are stored by key, and each write is committed synchronously. A missing key reads back as false
 * for booleans and "" for strings, and clear() empties the named file.
 */
package com.soldanix.dataCenter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class SharePrefrenceCache {
    /**
     * Every map entry goes through one editor, so a single commit writes them together.
     */
    public static void save(Context context, String config, Map<String, String> maps) {
        SharedPreferences.Editor editor = context.getSharedPreferences(config, Context.MODE_PRIVATE).edit();
        Iterator<String> iterator = maps.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            editor.putString(key, maps.get(key));
        }
        editor.commit();

    }

    public static void save(Context context, String config, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(config, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void save(Context context, String config, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(config, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value).commit();

    }

    /**
     * Returns false when the key is absent.
     */
    public static boolean get(Context context, String config, String key) {
        SharedPreferences pre = context.getSharedPreferences(config, Context.MODE_PRIVATE);
        return pre.getBoolean(key, false);
    }

    public static String getValue(Context context, String config, String key) {
        SharedPreferences pre = context.getSharedPreferences(config, Context.MODE_PRIVATE);
        return pre.getString(key, "");
    }

    /**
     * Removes every key in the named file only; other preference files keep their entries.
     */
    public static void clear(Context context, String config) {
        SharedPreferences pre = context.getSharedPreferences(config, Context.MODE_PRIVATE);
        pre.edit().clear().commit();

    }
}

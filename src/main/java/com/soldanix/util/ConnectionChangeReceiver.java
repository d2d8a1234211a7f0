/*
 * Handles connectivity broadcasts by reading the mobile and Wi-Fi network info from the system
 * ConnectivityManager and calling Manager.instance with the receiving context each time.
 */
package com.soldanix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soldanix.dataCenter.Manager;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// This call happens on every broadcast, before any network state is checked.
		Manager.instance(context);

		// A device without a mobile radio has no mobile network info.
		if ((gprs == null || !gprs.isConnected()) && !wifi.isConnected()) {
		}

	}
}

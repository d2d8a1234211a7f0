/*
 * Shows the connected Wi-Fi network and the device IP and port stored in Manager. In debug mode
 * the IP and port are editable fields; otherwise they are read-only text. onResume refreshes the
 * connection state, and onPause writes the field contents back to Manager. Reselect opens the
 * system wireless settings. SSIDs from the scan results are collected for the DIALOG_WIFI_LIST
 * dialog.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldanix.dataCenter.Manager;

import java.util.List;

public class WifiActivity extends Activity implements View.OnClickListener {

	private Manager manager;
	private List<ScanResult> results;
	private static final int DIALOG_WIFI_LIST = 0;
	private String[] resultArrays;
	private TextView reselectedView, connectedView, ipEditShow, portEditShow;
	private EditText ipEdit, portEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi);
		manager = Manager.instance(getApplication());
		findViewById(R.id.wifi_back).setOnClickListener(this);
		findViewById(R.id.wifi_reselect).setOnClickListener(this);
		connectedView = findViewById(R.id.wifi_connectedName);
		reselectedView = findViewById(R.id.wifi_reselectedName);
		ipEdit = findViewById(R.id.wifi_deviceIp);
		ipEditShow = findViewById(R.id.wifi_deviceIpShow);
		portEdit = findViewById(R.id.wifi_port);
		portEditShow = findViewById(R.id.wifi_portShow);
		results = manager.getWifiResults(this);

		// Only one of each view pair is visible, but both are filled from the manager below.
		if (manager.isDebug()) {
			ipEditShow.setVisibility(View.GONE);
			portEditShow.setVisibility(View.GONE);
			ipEdit.setVisibility(View.VISIBLE);
			portEdit.setVisibility(View.VISIBLE);
		} else {
			ipEditShow.setVisibility(View.VISIBLE);
			portEditShow.setVisibility(View.VISIBLE);
			ipEdit.setVisibility(View.GONE);
			portEdit.setVisibility(View.GONE);
		}
		// A null scan result list gives an empty array, so the list dialog shows no items.
		int resultCount = 0;
		if (results != null) {
			resultCount = results.size();
		}
		resultArrays = new String[resultCount];
		for (int i = 0; i < resultCount; i++) {
			resultArrays[i] = results.get(i).SSID;
		}
		(findViewById(R.id.wifi_reselect)).setOnClickListener(this);
		ipEdit.setText(manager.getIp(this));
		ipEditShow.setText(manager.getIp(this));
		portEdit.setText(manager.getPort(this));
		portEditShow.setText(manager.getPort(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkWifiInfo();
	}

	private void checkWifiInfo() {
		// When Wi-Fi is usable, both labels show the connected SSID; otherwise they show the "no"
		// and "nodevice" strings.
		if (manager.isWifiOK(this)) {
			WifiInfo wifiInfo = manager.getConnectedInfo(this);
			connectedView.setText(wifiInfo.getSSID());
			reselectedView.setText(wifiInfo.getSSID());
		} else {
			connectedView.setText(R.string.no);
			reselectedView.setText(R.string.nodevice);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the trimmed field text even outside debug mode. There the hidden fields still hold
		// the values loaded in onCreate, so the stored values stay the same apart from trimming.
		manager.setIp(this, ipEdit.getText().toString().trim());
		manager.setPort(this, portEdit.getText().toString().trim());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.wifi_back) {
			finish();
		} else if (v.getId() == R.id.wifi_reselect) {
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_WIFI_LIST:
			// Items have no click listener, so the dialog only lists the scanned SSIDs.
			return new AlertDialog.Builder(this).setItems(resultArrays, null)
					.create();
		default:
			break;
		}
		return super.onCreateDialog(id);
	}

}

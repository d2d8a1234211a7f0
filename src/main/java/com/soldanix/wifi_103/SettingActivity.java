/*
 * Settings screen that switches the driver type between RGB, CT and DIM and shows the Wi-Fi
 * connection. onCreate reads the current type from Manager, checks the matching box and shows the
 * SSID or a not-connected message. Each type button stores the driver in Manager and, if the type
 * differs from the one read at start, broadcasts ACTION_CLOSE and opens that type's screen. It
 * then stores ringStyle in "conf" and closes. manager.onCreate and manager.onDestroy bracket the
 * screen's life.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldanix.bean.DeviceType;
import com.soldanix.dataCenter.Manager;
import com.soldanix.util.Constant;

public class SettingActivity extends Activity implements View.OnClickListener {
	
	private Manager manager;
	private DeviceType device;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		findViewById(R.id.setting_back).setOnClickListener(this);
		findViewById(R.id.setting_rgb).setOnClickListener(this);
		findViewById(R.id.setting_ct).setOnClickListener(this);
		findViewById(R.id.setting_dim).setOnClickListener(this);
		
		manager = Manager.instance(getApplicationContext());
		// Read once; the type buttons compare against this value, not against what
		// setCurrentDriver later stores.
		device = manager.getCurrentDevice();
		initDriver(device);
		
		WifiInfo info = Manager.instance(getApplicationContext()).getConnectedInfo(getApplicationContext());
		
		TextView wifiStatus = findViewById(R.id.setting_wifistatus);
		TextView ssid = findViewById(R.id.setting_ssid);
		
		// With no connection info the SSID line is hidden; otherwise the SSID is shown as WifiInfo
		// returns it, which wraps UTF-8 names in quotes.
		if (info != null) {
			wifiStatus.setText("Connected to Wi-Fi network ");
			ssid.setText(info.getSSID());
		} else {
			wifiStatus.setText("No Connected");
			ssid.setVisibility(View.GONE);
		}
		
		// manager.onCreate here is paired with manager.onDestroy in onDestroy.
		manager.onCreate();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.onDestroy();
	}
	
	private void initDriver(DeviceType dt) {
		// The default branch catches any type other than the three, leaving every box unchecked.
		switch (dt) {
		default:
			break;
		case RGB:
			((CheckBox)findViewById(R.id.setting_rgb)).setChecked(true);
			break;
		case CT:
			((CheckBox)findViewById(R.id.setting_ct)).setChecked(true);
			break;
		case DIM:
			((CheckBox)findViewById(R.id.setting_dim)).setChecked(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;
		case R.id.setting_rgb:
			goRGB();
			break;
		case R.id.setting_ct:
			goCT();
			break;
		case R.id.setting_dim:
			goDIM();
			break;
		}
	}

	private void goRGB() {
		manager.setCurrentDriver(DeviceType.RGB);
		// Choosing the current type sends no broadcast and opens no screen; it only rewrites
		// ringStyle and closes.
		if (device != DeviceType.RGB) {
			sendBroadcast(new Intent(Constant.ACTION_CLOSE));
			startActivity(new Intent(this, RGBTabActivity.class));
		}
		// ringStyle is 0 for RGB, 1 for CT and 2 for DIM, matching goCT and goDIM below.
		manager.setConfig(this, "conf", "ringStyle", 0);
		finish();
	}
	
	private void goCT() {
		manager.setCurrentDriver(DeviceType.CT);
		if (device != DeviceType.CT) {
			sendBroadcast(new Intent(Constant.ACTION_CLOSE));
			startActivity(new Intent(this, CTActivity.class));
		}
		manager.setConfig(this, "conf", "ringStyle", 1);
		finish();
	}
	
	private void goDIM() {
		manager.setCurrentDriver(DeviceType.DIM);
		if (device != DeviceType.DIM) {
			sendBroadcast(new Intent(Constant.ACTION_CLOSE));
			startActivity(new Intent(this, DIMActivity.class));
		}
		manager.setConfig(this, "conf", "ringStyle", 2);
		finish();
	}
	
	

}

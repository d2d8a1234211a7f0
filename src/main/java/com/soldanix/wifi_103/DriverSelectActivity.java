/*
 * Shows three driver-type checkboxes, pre-checks the one matching the static device field, and
 * returns the user's pick to the caller. Choosing RGB, CT or DIM finishes the activity with
 * RESULT_OK and an integer "type" extra of 0, 1 or 2. The back button finishes without setting a
 * result.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.soldanix.bean.DeviceType;

public class DriverSelectActivity extends Activity implements View.OnClickListener{

	/**
	 * Must be assigned before this activity is created, because onCreate switches on it and a
	 * switch on a null enum throws NullPointerException.
	 */
	public static DeviceType device;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driverselect);
		findViewById(R.id.setting_back).setOnClickListener(this);
		findViewById(R.id.setting_rgb).setOnClickListener(this);
		findViewById(R.id.setting_ct).setOnClickListener(this);
		findViewById(R.id.setting_dim).setOnClickListener(this);
		initDriver(device);
	}
	
	/**
	 * setChecked only changes the box state and does not fire the click listeners attached in
	 * onCreate, so pre-checking never returns a result by itself.
	 */
	private void initDriver(DeviceType device){
		switch (device) {
		case RGB:
			((CheckBox)this.findViewById(R.id.setting_rgb)).setChecked(true);
			break;

		case CT:
			((CheckBox)this.findViewById(R.id.setting_ct)).setChecked(true);
			break;

		case DIM:
			((CheckBox)this.findViewById(R.id.setting_dim)).setChecked(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.setting_back:
			this.finish();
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
	
	private void goRGB(){
		Intent intent = new Intent();
		// The "type" codes are 0 for RGB, 1 for CT and 2 for DIM. The caller reads them from the
		// result intent.
		intent.putExtra("type", 0);
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}
	
	private void goCT(){
		Intent intent = new Intent();
		intent.putExtra("type", 1);
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	private void goDIM(){
		Intent intent = new Intent();
		intent.putExtra("type", 2);
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}
}

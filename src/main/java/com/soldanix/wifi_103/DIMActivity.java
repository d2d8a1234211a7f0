/*
 * A screen for one dimmable white light, with its changes sent through the shared Manager. A ring
 * plate and a seek bar both set the white level, and a checkbox switches the light on or off. The
 * ring listener calls setProgress on the bar, so the bar's listener updates the labels and preview
 * for both controls. onCreate attaches the listeners before it seeds the switch and bar, and it
 * wraps that seeding in setWaiting(true) and setWaiting(false) before calling manager.onCreate().
 * A close broadcast ends the screen.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;
import com.soldanix.util.BrightUtil;
import com.soldanix.util.Constant;
import com.soldanix.view.CircleColorView;
import com.soldanix.view.ColorPlate;
import com.soldanix.view.RingPlate;

public class DIMActivity extends Activity implements View.OnClickListener {

	private Light light;
	private RingPlate colorPlate;
	private SeekBar brightBar;
	private CircleColorView preview;
	private TextView brightView;
	private CheckBox switchBox;
	private Manager manager;
	private TextView wView;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (Constant.ACTION_CLOSE.equals(action)) {
				finish();
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Sends the final level once the drag ends, on top of the sends made during the drag.
			manager.sendLight(light, true, true);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// keep a minimum brightness
			progress = Math.max(progress, Constant.BRIGHT_MIN);
			// Only the clamped value is shown and stored, so the bar itself can sit below the
			// minimum.
			brightView.setText(String.valueOf(BrightUtil.convert100(progress)));
			light.setBright(progress);
			preview.setAlpha(progress);
			wView.setText(String.valueOf(progress));
			// Brightness and white level get the same value, which keeps the ring and the bar in
			// step.
			light.setDimW(progress);
			// setChecked fires switchBoxChangeListener, which sends the light as on.
			if (!switchBox.isChecked())
				switchBox.setChecked(true);
			// Changes made in code, from the ring or from onCreate, skip this send.
			if (fromUser) {
				manager.sendLight(light, true, true);
			}
		}
	};

	private View.OnTouchListener barTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			colorPlate.dismissThumb();
			// Returning false lets the SeekBar still handle the touch.
			return false;
		}
	};

	private CompoundButton.OnCheckedChangeListener switchBoxChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isOpen) {
			manager.sendLight(light, isOpen, true);
		}
	};

	private ColorPlate.OnColorChangedListener colorChangedListener = new ColorPlate.OnColorChangedListener() {
		@Override
		public void colorChanged(View colorView, int color) {
			int r = Color.red(color);
			int g = Color.green(color);
			int b = Color.blue(color);
			// Only the preview is tinted, at the light's current brightness; the light's colour is
			// not changed.
			preview.setColor(light.getBright(), r, g, b);
		}
	};

	private RingPlate.OnAngleChangedListener angleChangedListener = new RingPlate.OnAngleChangedListener() {
		@Override
		public void angleChanged(View view, double angle) {

			// map the ring angle (0..2*PI) to a white level (255..0)
			angle = (Math.PI * 2 - angle) / (Math.PI * 2);
			// For example, an angle of PI gives 0.5 and w = 127, and an angle of 0 gives 255.
			int w = (int) (angle * 255);
			light.setDimW(w);
			// This fires onProgressChanged with fromUser false, which clamps the value and may
			// overwrite dimW.
			brightBar.setProgress(w);
			// Turning the switch on already sends through its listener, so the else branch avoids
			// a second send.
			if (!switchBox.isChecked())
				switchBox.setChecked(true);
			else
				manager.sendLight(light, true, true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dim);

		manager = Manager.instance(this);
		manager.setWaiting(true);

		light = new Light().initRGBLight(Color.WHITE);
		colorPlate = findViewById(R.id.dim_colorView);
		colorPlate.setPlate(R.drawable.color_big3);
		colorPlate.setThumbColor(Color.BLUE);
		colorPlate.setOnColorChangedListener(colorChangedListener);
		colorPlate.setOnAngleChangedListener(angleChangedListener);

		preview = findViewById(R.id.dim_preview);
		preview.setForeground(R.drawable.bound3);

		brightView = findViewById(R.id.dim_barText);
		brightBar = findViewById(R.id.dim_bar);
		brightBar.setOnSeekBarChangeListener(seekBarChangeListener);
		brightBar.setOnTouchListener(barTouchListener);

		switchBox = findViewById(R.id.dim_switch);
		switchBox.setOnCheckedChangeListener(switchBoxChangeListener);
		// The listener is already attached, so restoring the stored state here sends the light.
		switchBox.setChecked(manager.isOpen());

		wView = findViewById(R.id.dim_wvalue);
		findViewById(R.id.dim_setting).setOnClickListener(this);

		registerReceiver(receiver, new IntentFilter(Constant.ACTION_CLOSE));

		colorPlate.moveToCenter();
		// 0xff is the full level; if the switch is off, onProgressChanged turns it on and sends.
		brightBar.setProgress(0xff);
		manager.setWaiting(false);

		manager.onCreate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		// The settings button only closes this screen.
		if (v.getId() == R.id.dim_setting)
			finish();
	}
}

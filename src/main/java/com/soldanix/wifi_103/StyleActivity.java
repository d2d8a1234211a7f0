/*
 * Lets the user set a dynamic light's mode, speed and brightness with a wheel and two seek bars,
 * and sends the light through Manager. onCreate takes a light handed over by the manager or builds
 * a default one, attaches the listeners, and 500 ms later wheelHandler calls init to load the
 * light's values into the controls. Each control change updates the light and a matching new*
 * field, then posts that value to playHandler after a 500 ms delay. playHandler sends the light
 * only when no newer change has arrived since. The manager's waiting flag is set true around the
 * setup in onCreate and onResume.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;
import com.soldanix.util.BrightUtil;

import java.util.List;

import com.soldanix.util.Constant;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class StyleActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private WheelView modeWheel;
	private CheckBox switchBox, play;
	private TextView speedView, brtView;
	private SeekBar speedBar, brtBar;
	private Manager manager;
	private Light light;
	private List<String> modes;

	/**
	 * old* hold the values playHandler last received; new* hold the latest values set by the
	 * listeners. All three pairs match only when input has settled.
	 */
	private int oldMode, newMode, oldSpeed, newSpeed, oldBrt, newBrt;

	/**
	 * Tags placed in a message's arg1 to say which value its arg2 carries.
	 */
	private final int mode = 0, speed = 1, brt = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_style);
		manager = Manager.instance(getApplication());
		manager.setWaiting(true);
		modes = manager.getModes();
		modeWheel = findViewById(R.id.style_mode);
		modeWheel.setOffsetY(30);
		modeWheel.setViewAdapter(new StyleWheelAdapter(modes));
		switchBox = findViewById(R.id.style_switch);
		speedView = findViewById(R.id.style_speedview);
		speedBar = findViewById(R.id.style_speed);
		brtView = findViewById(R.id.style_brtview);
		brtBar = findViewById(R.id.style_brt);
		findViewById(R.id.style_save).setOnClickListener(this);
		// Takes the light handed over by the manager and clears it, so a later opening starts from
		// the default unless another light is handed over.
		light = manager.getStyleLight();
		manager.setStyleLight(null);
		if (light == null) {
			// With no light handed over, a white dynamic light at brightness 255 is used.
			light = new Light().initDynamicLight(0, 7, 255, 0);
			light.setBright(255);
			light.setColor(Color.rgb(255, 255, 255));
		}
		play = findViewById(R.id.style_play);
		modeWheel.addChangingListener(wheelChangedListener);
		speedBar.setOnSeekBarChangeListener(speedChangeListener);
		switchBox.setOnCheckedChangeListener(this);
		play.setOnCheckedChangeListener(this);
		brtBar.setOnSeekBarChangeListener(brtChangeListener);
		manager.setWaiting(false);
		// The listeners are already attached, so the scroll and setProgress calls in init fire
		// them and queue sends just as user changes do.
		wheelHandler.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	protected void onResume() {
		super.onResume();
		manager.setWaiting(true);
		// setChecked calls onCheckedChanged only when the state actually changes, so this may send
		// the light with the manager's open state.
		switchBox.setChecked(manager.isOpen());
		play.setChecked(false);
		manager.setPlay(false);
		manager.setWaiting(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private Handler wheelHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			init();
		}
	};

	private OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			light.setMode(newValue);
			newMode = newValue;
			// arg1 = mode tag and arg2 = the new index; playHandler compares it with newMode once
			// the delay has passed.
			Message message = playHandler.obtainMessage(0, mode, newMode);
			playHandler.sendMessageDelayed(message, 500);
			// Any change turns the light on and starts play; each toggle that changes state sends
			// the light through onCheckedChanged.
			switchBox.setChecked(true);
			play.setChecked(true);
		}
	};

	private SeekBar.OnSeekBarChangeListener speedChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The bar is zero-based, so progress 0 reads as "Speed 1".
			speedView.setText("Speed  " + (progress + 1));
			light.setSpeed(progress);
			newSpeed = progress;
			Message message = playHandler.obtainMessage(0, speed, newSpeed);
			playHandler.sendMessageDelayed(message, 500);
			switchBox.setChecked(true);
			play.setChecked(true);
		}
	};

	private SeekBar.OnSeekBarChangeListener brtChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Values below Constant.BRIGHT_MIN are raised to it for the label and the light, even
			// though the bar itself may sit lower.
			progress = Math.max(progress, Constant.BRIGHT_MIN);
			brtView.setText("Brightness  " + BrightUtil.convert100(progress)
					+ "%");
			light.setBright(progress);
			light.setBrt(progress);
			newBrt = progress;
			Message message = playHandler.obtainMessage(0, brt, newBrt);
			playHandler.sendMessageDelayed(message, 500);
			switchBox.setChecked(true);
			play.setChecked(true);
		}
	};

	private void init() {
		// The wheel starts at index 0, so scrolling by the light's mode lands on that mode.
		modeWheel.scroll(light.getMode(), 10);
		speedBar.setProgress(light.getSpeed());
		brtBar.setProgress(light.getBrt());
		modeWheel.setVisibleItems(5);
		// A stored brightness of 0 is replaced by 32. setProgress fires brtChangeListener, which
		// also updates setBrt and newBrt.
		if (light.getBrt() == 0) {
			brtBar.setProgress(32);
			light.setBright(32);
		}
		// A stored speed of 0 becomes 1, so the label reads "Speed 2".
		if (light.getSpeed() == 0) {
			speedBar.setProgress(1);
			light.setSpeed(1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.style_save:
			Intent intent = new Intent(this, SaveActivity.class);
			Bundle bundle = new Bundle();
			// The light is passed to SaveActivity as a Serializable extra.
			bundle.putSerializable(SaveActivity.LIGHT_SAVE, light);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.style_switch) {
			// Turning off sends twice: first with the manager's current open state, then with the
			// new unchecked state.
			if (!isChecked) {
				manager.sendLight(light, manager.isOpen(), manager.isPlay());
			}
			manager.sendLight(light, isChecked, manager.isPlay());
		} else if (buttonView.getId() == R.id.style_play) {
			manager.sendLight(light, manager.isOpen(), isChecked);
		}
	}

	/**
	 * Supplies the mode names from Manager.getModes to the wheel, one R.layout.textview per item.
	 */
	private class StyleWheelAdapter extends AbstractWheelTextAdapter {
		private List<String> styles;

		public StyleWheelAdapter(List<String> styles) {
			super(StyleActivity.this, R.layout.textview, NO_RESOURCE);
			setItemTextResource(R.id.textview);
			this.styles = styles;
		}

		protected StyleWheelAdapter(Context context) {
			super(context, R.layout.textview, NO_RESOURCE);
			setItemTextResource(R.id.textview);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return styles.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return styles.get(index);
		}
	}

	// Sends the light only once mode, speed and brightness have settled
	private Handler playHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case mode:
				oldMode = msg.arg2;
				break;
			case speed:
				oldSpeed = msg.arg2;
				break;
			case brt:
				oldBrt = msg.arg2;
				break;
			}
			// Example: speed dragged to 3 and then to 5 within 500 ms. The first message sets
			// oldSpeed=3 while newSpeed is 5, so nothing is sent. The second sets oldSpeed=5, and
			// the light is sent on and playing.
			if (oldMode == newMode && oldSpeed == newSpeed && oldBrt == newBrt) {
				manager.sendLight(light, true, true);
			}
		}
	};
}

/*
 * Drives a screen for editing eight stored custom light programs and playing them on the connected
 * light. The wheels pick the slot, the mode, the speed and the brightness step, and the grid holds
 * the slot's colors. Plate, seek bar and RGB fields edit one working color, tempLight, which is
 * sent at once and copied into a grid cell on tap. Wheel changes are debounced through a Handler
 * per wheel before the slot is sent, and the play checkbox sends the slot or pauses it. Each slot
 * is saved in onDestroy.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldanix.adapter.DIYGridAdapter;
import com.soldanix.bean.Light;
import com.soldanix.bean.RGBColor;
import com.soldanix.dataCenter.Manager;
import com.soldanix.socket.OnCmdResultListener;
import com.soldanix.util.BrightUtil;
import com.soldanix.util.Constant;
import com.soldanix.view.CircleColorView;
import com.soldanix.view.ColorEditView;
import com.soldanix.view.ColorPlate;
import com.soldanix.view.RingPlate;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Acts as its own command-result, click and checkbox listener; the other listeners are anonymous
 * fields.
 */
public class DIYYActivity extends Activity implements OnCmdResultListener, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private static final int DIALOG_WAITING = 0;

	private CircleColorView preview;

	private TextView brightView;

	private WheelView diyWheel;

	private WheelView modeWheel;

	private WheelView speedWheel;

	private WheelView brtWheel;

	private ColorEditView rView, gView, bView;

	/**
	 * Working color and brightness from the plate, seek bar and RGB fields; it becomes part of a
	 * slot only when a grid cell is tapped.
	 */
	private Light tempLight;

	private Manager manager;

	private List<Light> lights;

	/**
	 * Index of the selected slot in lights; onCreate clamps it to 0..7.
	 */
	private int currentIndex;

	private CheckBox play;

	private RingPlate plate;

	private GridView gridView;

	/**
	 * modeValue, brtValue, diyValue and speedValue hold the latest value of each wheel, so the
	 * delayed handlers can drop stale messages.
	 */
	private int modeValue;

	private int brtValue;

	private int diyValue;

	private int speedValue;

	private List<Boolean> checks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diy);
		checks = new ArrayList<Boolean>();
		for (int i = 0; i < 8; i++) {
			checks.add(false);
		}

		manager = Manager.instance(getApplicationContext());
		// Starts the working color as white at full brightness, which matches the preview, the RGB
		// fields and the seek bar set below.
		tempLight = new Light().initRGBLight(Color.WHITE);
		tempLight.setBright(255);
		lights = manager.getDiyLights();
		currentIndex = 0;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		preview = findViewById(R.id.diy_preview);
		preview.setForeground(R.drawable.bound3);
		preview.setColor(255, 255, 255, 255);

		plate = findViewById(R.id.diy_colorView);
		plate.setPlate(R.drawable.color_big);
		// Short screens, under 850 pixels high, get the smaller plate image.
		if (dm.heightPixels < 850)
			plate.setPlate(R.drawable.color_big1);

		brightView = findViewById(R.id.diy_barText);

		SeekBar bar = findViewById(R.id.diy_bar);

		rView = findViewById(R.id.diy_rgb_r);
		rView.setText("255");
		rView.setOnColorEditChangeListener(colorEditChangeListener);
		rView.setOnTouchListener(editListener);
		gView = findViewById(R.id.diy_rgb_g);
		gView.setText("255");
		gView.setOnColorEditChangeListener(colorEditChangeListener);
		gView.setOnTouchListener(editListener);
		bView = findViewById(R.id.diy_rgb_b);
		bView.setText("255");
		bView.setOnColorEditChangeListener(colorEditChangeListener);
		bView.setOnTouchListener(editListener);

		findViewById(R.id.diy_save).setOnClickListener(this);
		// The play listener is attached with waiting set, then waiting is cleared.
		manager.setWaiting(true);
		play = findViewById(R.id.diy_play);
		play.setOnCheckedChangeListener(this);
		manager.setWaiting(false);

		gridView = findViewById(R.id.diy_grid);
		gridView.setOnItemClickListener(gridClickListener);
		gridView.setOnItemLongClickListener(gridLongClickListener);

		List<String> diys = new ArrayList<String>();
		for (int i = 1; i < 9; i++) {
			diys.add("D" + i);
		}
		diyWheel = findViewById(R.id.diy_diy);
		diyWheel.setOffsetY(18);
		diyWheel.setViewAdapter(new StyleWheelAdapter(diys));

		List<String> modes = new ArrayList<String>();
		modes.add("Jump");
		modes.add("Gradual");
		modes.add("Strobe");
		modeWheel = findViewById(R.id.diy_mode);
		modeWheel.setOffsetY(18);
		modeWheel.setViewAdapter(new StyleWheelAdapter(modes));
		modeWheel.setVisibleItems(3);

		List<String> brt = new ArrayList<String>();
		int value = 0;
		// Builds the nine brightness labels 5, 12, 25, 37, 50, 62, 75, 87 and 100 percent: after
		// 12, odd steps add 12 and even steps add 13. They match the percentages in setBright.
		for (int i = 0; i < 9; i++) {
			if (i == 0)
				value = 5;
			else if (i == 1)
				value = 12;
			else if (i % 2 != 0)
				value += 12;
			else
				value += 13;
			brt.add("" + value + "%");
		}
		brtWheel = findViewById(R.id.diy_brt);
		brtWheel.setOffsetY(18);
		brtWheel.setViewAdapter(new StyleWheelAdapter(brt));

		List<String> speed = new ArrayList<String>();
		for (int i = 1; i < 9; i++) {
			speed.add("S" + i);
		}
		speedWheel = findViewById(R.id.diy_speed);
		speedWheel.setOffsetY(18);
		speedWheel.setViewAdapter(new StyleWheelAdapter(speed));

		// The bar is set to 255 and the plate centred before the listeners are attached on the
		// next lines, so neither change sends a light command.
		manager.setWaiting(true);
		bar.setProgress(255);
		plate.moveToCenter();
		manager.setWaiting(false);

		plate.setOnColorChangedListener(colorChangedListener);
		bar.setOnSeekBarChangeListener(barChangeListener);
		// A pending style light picks the slot from its mode offset by MODE_DIY_MIN, clamped to
		// 0..7. For example, a mode of MODE_DIY_MIN + 9 selects slot 7. Its speed and brightness
		// are then copied into that slot.
		Light light = manager.getStyleLight();
		if (light != null) {
			int mode = light.getMode();
			int speeds = light.getSpeed();
			int bright = light.getBrt();
			currentIndex = mode - Constant.MODE_DIY_MIN;
			currentIndex = Math.max(0, currentIndex);
			currentIndex = Math.min(7, currentIndex);
			lights.get(currentIndex).setMode(currentIndex + Constant.MODE_DIY_MIN);
			lights.get(currentIndex).setSpeed(speeds);
			lights.get(currentIndex).setBright(bright);
		}
		// A slot with zero brightness takes the seek bar value, which is 255 here.
		if (lights.get(currentIndex).getBright() == 0)
			lights.get(currentIndex).setBright(bar.getProgress());

		// The wheels are positioned after a delay of 400 ms, once the layout can scroll them.
		initHandler.sendEmptyMessageDelayed(0, 400);

	}

	/**
	 * Scrolls each wheel to the selected slot's values and fills the grid. The change listeners
	 * are attached only 200 ms later, so these scrolls do not send commands. A pending style light
	 * is cleared and playback is started by checking play.
	 */
	private Handler initHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Light light = lights.get(currentIndex);
			diyWheel.scrollTo(light.getMode() - Constant.MODE_DIY_MIN, 100);
			// Wheel order is Jump, Gradual, Strobe, but the stored modes are 1, 0 and 2, so 1 maps
			// to row 0 and 0 maps to row 1.
			if (1 == light.getDiyLight().getMode()) {
				modeWheel.scrollTo(0, 100);
			} else if (light.getDiyLight().getMode() == 0) {
				modeWheel.scrollTo(1, 100);
			} else if (2 == light.getDiyLight().getMode()) {
				modeWheel.scrollTo(2, 100);
			}
			speedWheel.scrollTo(light.getSpeed(), 100);
			// getBrightIndex turns the stored 0..255 brightness back into a wheel row.
			brtWheel.scrollTo(getBrightIndex(light.getBright()), 100);
			gridView.setAdapter(new DIYGridAdapter(DIYYActivity.this, light.getDiyLight().getColors()));

			brtHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					brtWheel.addChangingListener(brtChangedListener);
					speedWheel.addChangingListener(speedChangedListener);
					diyWheel.addChangingListener(diyChangedListener);
					modeWheel.addChangingListener(modeChangedListener);

				}
			}, 200);

			if (manager.getStyleLight() != null) {
				manager.setStyleLight(null);
				play.setChecked(true);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Saves all eight slots, which assumes lights holds at least eight entries.
		for (int i = 0; i < 8; i++) {
			manager.saveDiy(lights.get(i));
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unchecking play calls onCheckedChanged(false), which pauses the slot. It also clears the
		// manager's play flag.
		manager.setWaiting(true);
		play.setChecked(false);
		manager.setPlay(false);
		manager.setWaiting(false);
	}

	/**
	 * Moves the mode, speed and brightness wheels to a newly selected slot. This runs after the
	 * listeners are attached, so it can also trigger their handlers.
	 */
	private void scrollWheel(Light light) {
		if (1 == light.getDiyLight().getMode()) {
			modeWheel.scrollTo(0, 100);
		} else if (light.getDiyLight().getMode() == 0) {
			modeWheel.scrollTo(1, 100);
		} else if (2 == light.getDiyLight().getMode()) {
			modeWheel.scrollTo(2, 100);
		}
		speedWheel.scrollTo(light.getSpeed(), 50);
		brtWheel.scrollTo(light.getBrtP(), 50);
	}

	private void setInEdit(boolean isInEdit) {
		rView.setInEdit(isInEdit);
		gView.setInEdit(isInEdit);
		bView.setInEdit(isInEdit);
	}

	/**
	 * Any touch on an RGB field puts all three in edit mode. Returning false lets the field still
	 * handle the touch.
	 */
	private View.OnTouchListener editListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			setInEdit(true);
			return false;
		}
	};

	private ColorEditView.OnColorEditChangeListener colorEditChangeListener = new ColorEditView.OnColorEditChangeListener() {

		@Override
		public void onColorChange(View view, int value) {
			// Replaces only the channel of the field that changed and keeps the other two. The
			// preview uses the working brightness as alpha. The command is sent with the manager's
			// current open and play flags.
			int color = tempLight.getColor();
			int r = Color.red(color);
			int g = Color.green(color);
			int b = Color.blue(color);
			if (view.getId() == R.id.diy_rgb_r) {
				tempLight.setColor(Color.rgb(value, g, b));
				preview.setColor(Color.argb(tempLight.getBright(), value, g, b));
			} else if (view.getId() == R.id.diy_rgb_g) {
				tempLight.setColor(Color.rgb(r, value, b));
				preview.setColor(Color.argb(tempLight.getBright(), r, value, b));
			} else {
				tempLight.setColor(Color.rgb(r, g, value));
				preview.setColor(Color.argb(tempLight.getBright(), r, g, value));
			}
			plate.dismissThumb();
			manager.sendLight(tempLight, manager.isOpen(), manager.isPlay());
		}
	};

	private OnWheelChangedListener diyChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			diyValue = newValue;

			setInEdit(false);
			// The new row goes out as the message's what. The handler acts only if no later change
			// has replaced diyValue within 400 ms.
			diyHandler.sendEmptyMessageDelayed(newValue, 400);

			diyWheel.setLastItem(newValue);
		}
	};

	private Handler diyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (diyValue == msg.what) {
				// Switching slots repositions the other wheels, then rewrites the slot's
				// brightness from the brightness wheel's current row. After that it sends the
				// slot, checks play and redraws the grid.
				currentIndex = diyValue;
				scrollWheel(lights.get(currentIndex));
				
				setBright(brtWheel.getCurrentItem());
				
				manager.sendDIY(lights.get(currentIndex));
				play.setChecked(true);
				gridView.setAdapter(new DIYGridAdapter(DIYYActivity.this, lights.get(currentIndex).getDiyLight().getColors()));
			}
		}
	};

	private OnWheelChangedListener modeChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Converts the wheel row to the stored mode: Jump is 1, Gradual is 0 and Strobe is 2.
			if (newValue == 0) {
				lights.get(currentIndex).getDiyLight().setMode(1);
			} else if (newValue == 1) {
				lights.get(currentIndex).getDiyLight().setMode(0);
			} else {
				lights.get(currentIndex).getDiyLight().setMode(2);
			}
			modeValue = newValue;
			setInEdit(false);
			modeHandler.sendEmptyMessageDelayed(newValue, 400);
			modeWheel.setLastItem(newValue);
		}
	};

	private Handler modeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Sends the slot only if the mode wheel has not moved since this message was posted.
			if (modeValue == msg.what) {
				manager.sendDIY(lights.get(currentIndex));
				play.setChecked(true);
			}
		}
	};

	private OnWheelChangedListener brtChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// The brightness is stored on the slot at once, and only the send is debounced.
			setBright(newValue);
			setInEdit(false);
			brtValue = newValue;
			brtHandler.sendEmptyMessageDelayed(newValue, 400);
			brtWheel.setLastItem(newValue);
		}
	};

	private Handler brtHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (brtValue == msg.what) {
				manager.sendDIY(lights.get(currentIndex));
				play.setChecked(true);
			}
		}
	};

	private OnWheelChangedListener speedChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			lights.get(currentIndex).setSpeed(newValue);

			setInEdit(false);
			speedValue = newValue;
			speedHandler.sendEmptyMessageDelayed(newValue, 400);
			speedWheel.setLastItem(newValue);
		}
	};

	private Handler speedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (speedValue == msg.what) {
				manager.sendDIY(lights.get(currentIndex));
				play.setChecked(true);
			}
		}
	};

	/**
	 * Maps a 0..255 brightness to a wheel row 0..8 using fixed thresholds. Every value setBright
	 * produces maps back to the same row; for example, row 3 gives 94, which is below 100 and so
	 * returns 3.
	 */
	private int getBrightIndex(int value) {
		int index = 0;

		if (value < 20) {
			index = 0;
		} else if (value < 35) {
			index = 1;
		} else if (value < 70) {
			index = 2;
		} else if (value < 100) {
			index = 3;
		} else if (value < 140) {
			index = 4;
		} else if (value < 170) {
			index = 5;
		} else if (value < 200) {
			index = 6;
		} else if (value < 230) {
			index = 7;
		} else {
			index = 8;
		}

		return index;
	}

	/**
	 * Turns wheel row 0..8 into a percentage and scales it to 0..255, truncating. For example, row
	 * 3 is 37%, and 37/100 × 255 = 94.35, stored as 94. A row outside 0..8 leaves p at 0.
	 * Brightness, brt and the row itself are all stored on the current slot.
	 */
	private void setBright(int value) {
		int p = 0;
		switch (value) {
		case 0:
			p = 5;
			break;
		case 1:
			p = 12;
			break;
		case 2:
			p = 25;
			break;
		case 3:
			p = 37;
			break;
		case 4:
			p = 50;
			break;
		case 5:
			p = 62;
			break;
		case 6:
			p = 75;
			break;
		case 7:
			p = 87;
			break;
		case 8:
			p = 100;
			break;
		default:
			break;
		}
		lights.get(currentIndex).setBright((int) (p / 100d * 255));
		lights.get(currentIndex).setBrt((int) (p / 100d * 255));
		lights.get(currentIndex).setBrtP(value);
	}

	private ColorPlate.OnColorChangedListener colorChangedListener = new ColorPlate.OnColorChangedListener() {

		@Override
		public void colorChanged(View view, int color) {
			int r = Color.red(color);
			int g = Color.green(color);
			int b = Color.blue(color);
			rView.setText(String.valueOf(r));
			gView.setText(String.valueOf(g));
			bView.setText(String.valueOf(b));
			preview.setColor(tempLight.getBright(), r, g, b);
			tempLight.setColor(color);
			play.setChecked(false);
			manager.sendLight(tempLight, true, true);
			setInEdit(false);
			plate.showThumb();
		}
	};

	private SeekBar.OnSeekBarChangeListener barChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			// Raises the progress to at least BRIGHT_MIN before it is shown, previewed and sent.
			progress = Math.max(progress, Constant.BRIGHT_MIN);
			int percent = BrightUtil.convert100(progress);
			brightView.setText(String.valueOf(percent));
			preview.setAlpha(progress);
			plate.showThumb();
			tempLight.setBright(progress);
			play.setChecked(false);
			manager.sendLight(tempLight, true, true);

			setInEdit(false);
		}
	};

	private AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The tapped cell takes the working color together with its brightness.
			RGBColor rgb = new RGBColor(tempLight.getColor());
			rgb.setBright(tempLight.getBright());
			lights.get(currentIndex).getDiyLight().setColor(position, rgb);

			// Reads the first ten colors, so the slot needs at least ten. Any color equal to
			// Color.BLACK is raised by one, making it 0xFF000001 and no longer equal to black.
			for (int i = 0; i < 10; i++) {
				int color = lights.get(currentIndex).getDiyLight().getColors().get(i).getColor();
				if (color == Color.BLACK)
					lights.get(currentIndex).getDiyLight().getColors().get(i).setColor(color + 1);
				Log.i("", "");
			}

			// A new adapter is set after each change so the grid shows the updated colors.
			gridView.setAdapter(new DIYGridAdapter(DIYYActivity.this, lights.get(currentIndex).getDiyLight().getColors()));

			play.setChecked(false);
			setInEdit(false);
		}
	};

	private AdapterView.OnItemLongClickListener gridLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// A long press marks the cell clear. Returning true consumes the press, so the click
			// listener does not also store a color there.
			lights.get(currentIndex).getDiyLight().getColors().get(position).setClear(true);
			gridView.setAdapter(new DIYGridAdapter(DIYYActivity.this, lights.get(currentIndex).getDiyLight().getColors()));
			play.setChecked(false);
			return true;
		}
	};

	int counter = 0;

	@Override
	public void onCmdResult(byte[] result) {
		if (result.length == 0) {

		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_WAITING:
			// The waiting dialog is indeterminate and can be cancelled.
			return ProgressDialog.show(this, null, getString(R.string.loading), true, true);
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.diy_save) {
			Intent intent = new Intent(this, SaveActivity.class);
			Bundle data = new Bundle();
			// Passes only the selected slot, under the key LIGHT_SAVE.
			data.putSerializable(SaveActivity.LIGHT_SAVE, lights.get(currentIndex));
			intent.putExtras(data);
			startActivity(intent);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean check) {
		// Checking play sends the whole selected slot, and unchecking pauses it. Code that calls
		// play.setChecked therefore also sends a command.
		if (check) {
			manager.sendDIY(lights.get(currentIndex));
		} else {
			manager.pauseDiy(lights.get(currentIndex));
		}
	}

	/**
	 * Text adapter for the wheels. Each item is the string at that index, and the item count is
	 * the list size.
	 */
	private class StyleWheelAdapter extends AbstractWheelTextAdapter {

		private List<String> names;

		public StyleWheelAdapter(List<String> names) {
			// Each item is inflated from diy_wheel_text, and its text goes into the diy_wheelText
			// view.
			super(DIYYActivity.this, R.layout.diy_wheel_text, 0);
			setItemTextResource(R.id.diy_wheelText);
			this.names = names;
		}

		protected StyleWheelAdapter(Context context) {
			super(context, R.layout.diy_wheel_text, 0);
			setItemTextResource(R.id.diy_wheelText);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			return super.getItem(index, convertView, parent);
		}

		@Override
		public int getItemsCount() {
			return names.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return names.get(index);
		}
	}

}

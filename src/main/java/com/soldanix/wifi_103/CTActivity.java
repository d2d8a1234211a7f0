/*
 * Drives the colour-temperature screen. The ring plate, brightness bar and on/off switch all edit
 * one working Light and push it through the shared Manager, while three SceneItem tiles recall or
 * store the preset Lights from getCTLights. A tap on save starts a one-second blink loop. While it
 * runs, tapping a tile opens a name dialog whose OK copies the working Light into that slot,
 * stores the name in the "itemName" preferences and stops the blink. Outside blink mode, a tile
 * tap marks that tile and replays its Light. A close broadcast finishes the activity.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.acl.wifi_103.R;
import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;
import com.soldanix.util.BrightUtil;
import com.soldanix.util.Constant;
import com.soldanix.view.CircleColorView;
import com.soldanix.view.ColorPlate;
import com.soldanix.view.RingPlate;
import com.soldanix.view.SceneItem;

import java.util.List;

public class CTActivity extends Activity implements View.OnClickListener {
	/**
	 * Managed-dialog id passed to showDialog; onCreateDialog and onPrepareDialog build and refill
	 * the name dialog without looking at the id.
	 */
	private static final int DIALOG_SAVE = 1000;

	/**
	 * True between startBlink and stopBlink; it turns a tile tap from recalling its scene into
	 * choosing the slot to save into.
	 */
	private boolean isBlink;
	private CircleColorView preview;
	private SeekBar brightBar;
	private TextView brightView;
	private CheckBox switchBox;
	/**
	 * Working Light that the ring, bar and switch edit and send on each change; it starts as
	 * white.
	 */
	private Light light;
	private TextView wView;
	private TextView wwView;
	private SceneItem item1;
	private SceneItem item2;
	private SceneItem item3;
	private TextView itemName1;
	private TextView itemName2;
	private TextView itemName3;
	private EditText nameEdit;

	private Manager manager;
	/**
	 * One preset per tile, with index 0 to 2 matching item1 to item3; the code reads three entries
	 * without checking the size.
	 */
	private List<Light> lights;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ct);
		manager = Manager.instance(this);
		// The setup below calls setChecked, moveToCenter and setProgress, which can fire the
		// listeners; all of this runs while the manager's waiting flag is true, and the flag is
		// cleared only after the last of them.
		manager.setWaiting(true);
		light = new Light().initRGBLight(Color.WHITE);

		RingPlate colorView = findViewById(R.id.ct_colorView);
		colorView.setPlate(R.drawable.color_big2);
		colorView.setOnColorChangedListener(colorChangedListener);
		colorView.setOnAngleChangedListener(angleChangedListener);

		preview = findViewById(R.id.ct_preview);
		preview.setForeground(R.drawable.bound3);

		brightView = findViewById(R.id.ct_barText);
		brightBar = findViewById(R.id.ct_bar);
		brightBar.setOnSeekBarChangeListener(seekBarChangeListener);

		switchBox = findViewById(R.id.ct_switch);
		switchBox.setOnCheckedChangeListener(switchBoxChangeListener);
		// The switch listener fires only if this call actually changes the checked state.
		switchBox.setChecked(manager.isOpen());

		wView = findViewById(R.id.ct_wvalue);
		wwView = findViewById(R.id.ct_wwvalue);

		item1 = findViewById(R.id.ct_scene_1);
		item1.setOnClickListener(this);
		item2 = findViewById(R.id.ct_scene_2);
		item2.setOnClickListener(this);
		item3 = findViewById(R.id.ct_scene_3);
		item3.setOnClickListener(this);
		itemName1 = findViewById(R.id.ct_scene_1_name);
		itemName2 = findViewById(R.id.ct_scene_2_name);
		itemName3 = findViewById(R.id.ct_scene_3_name);

		lights = manager.getCTLights();
		// Empty slots get yellow defaults with brightness 48, 96 and 192. The tile uses the
		// brightness as alpha, so slot 3 shows 0xC0FFFF00 even though its stored colour has alpha
		// 96.
		if (lights.get(0).isEmpty()) {
			lights.get(0).setBright(48);
			lights.get(0).setColor(Color.argb(48, 255, 255, 0));
		}
		if (lights.get(1).isEmpty()) {
			lights.get(1).setBright(96);
			lights.get(1).setColor(Color.argb(96, 255, 255, 0));
		}
		if (lights.get(2).isEmpty()) {
			lights.get(2).setBright(192);
			lights.get(2).setColor(Color.argb(96, 255, 255, 0));
		}
		// Tile captions come from the same preferences file that the OK handler writes, falling
		// back to Scene1 to Scene3.
		SharedPreferences sp = getSharedPreferences("itemName", MODE_PRIVATE);
		String itemStr1 = sp.getString("itemName1", "Scene1");
		String itemStr2 = sp.getString("itemName2", "Scene2");
		String itemStr3 = sp.getString("itemName3", "Scene3");
		item1.setColor(lights.get(0).getBright(), lights.get(0).getColor());
		itemName1.setText(itemStr1);
		item2.setColor(lights.get(1).getBright(), lights.get(1).getColor());
		itemName2.setText(itemStr2);
		item3.setColor(lights.get(2).getBright(), lights.get(2).getColor());
		itemName3.setText(itemStr3);

		findViewById(R.id.ct_save).setOnClickListener(this);
		findViewById(R.id.ct_setting).setOnClickListener(this);

		IntentFilter filter = new IntentFilter(Constant.ACTION_CLOSE);
		registerReceiver(receiver, filter);

		colorView.moveToCenter();
		// This runs onProgressChanged with fromUser false, so the working Light gets brightness
		// 255 without anything being sent.
		brightBar.setProgress(255);
		manager.setWaiting(false);

		manager.onCreate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// Drops any pending blink message so the loop stops toggling tiles once the activity is
		// gone.
		loopHandler.removeMessages(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ct_save:
			// Enters blink mode; the next tile tap picks the slot to save into.
			startBlink();
			break;
		case R.id.ct_scene_1:
			if (isBlink) {
				saveSceneIndex = 0;
				showDialog(DIALOG_SAVE);
			} else {
				// Only the tapped tile is marked, and that slot's stored Light, not the working
				// one, goes to the manager.
				item1.setChecked(true);
				item2.setChecked(false);
				item3.setChecked(false);
				manager.turnOutScene(0, lights.get(0), true, true);
			}
			break;
		case R.id.ct_scene_2:
			if (isBlink) {
				saveSceneIndex = 1;
				showDialog(DIALOG_SAVE);
			} else {
				item1.setChecked(false);
				item2.setChecked(true);
				item3.setChecked(false);
				manager.turnOutScene(1, lights.get(1), true, true);
			}
			break;
		case R.id.ct_scene_3:
			if (isBlink) {
				saveSceneIndex = 2;
				showDialog(DIALOG_SAVE);
			} else {
				item1.setChecked(false);
				item2.setChecked(false);
				item3.setChecked(true);
				manager.turnOutScene(2, lights.get(2), true, true);
			}
			break;
		case R.id.ct_setting:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Runs before each showing, so the edit box is refilled with the chosen slot's current
		// name and the cursor is placed at its end.
		nameEdit.setText(lights.get(saveSceneIndex).getName());
		nameEdit.setSelection(lights.get(saveSceneIndex).getName().length());
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// With showDialog this runs once per id, and the inflated EditText is kept in nameEdit for
		// onPrepareDialog and the OK handler.
		View layout = getLayoutInflater().inflate(R.layout.dialog_name, null);
		nameEdit = layout.findViewById(R.id.dialog_edit);
		return new AlertDialog.Builder(this).setView(layout)
				.setPositiveButton(R.string.ok, okClickListener)
				.setNegativeButton(R.string.cancel, cancelListener).create();
	}

	private CompoundButton.OnCheckedChangeListener switchBoxChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isOpen) {
			// Sends the working Light with the new on/off state; other listeners also reach this
			// indirectly when they turn the switch on.
			manager.sendLight(light, isOpen, true);
		}
	};

	private ColorPlate.OnColorChangedListener colorChangedListener = new ColorPlate.OnColorChangedListener() {

		@Override
		public void colorChanged(View v, int color) {
			int r = Color.red(color);
			int g = Color.green(color);
			int b = Color.blue(color);
			preview.setColor(light.getBright(), r, g, b);
			light.setColor(color);
			// Turning the switch on fires switchBoxChangeListener, which sends the light, so the
			// direct send is needed only when the switch is already on; either way each change is
			// sent once.
			if (!switchBox.isChecked()) {
				switchBox.setChecked(true);
			} else {
				manager.sendLight(light, true, true);
			}
		}
	};

	private RingPlate.OnAngleChangedListener angleChangedListener = new RingPlate.OnAngleChangedListener() {

		@Override
		public void angleChanged(View v, double angle) {
			// Maps the angle to a warm-white level counting down from 255: angle 0 gives 255,
			// angle pi gives 127 (0.5*255 = 127.5, truncated), and just under 2*pi gives about 0.
			// The cool-white level is the remainder, so the two always sum to 255.
			int value = (int) ((2 * Math.PI - angle) / (2 * Math.PI) * 255);
			// A negative angle is treated as fully cool, with W 255 and WW 0.
			if (angle < 0) {
				wView.setText(String.valueOf(255));
				wwView.setText(String.valueOf(0));
				light.setCtW(255);
				light.setCtWW(0);
			} else {
				wwView.setText(String.valueOf(value));
				wView.setText(String.valueOf(255 - value));
				light.setCtWW(value);
				light.setCtW(255 - value);
			}
			if (!switchBox.isChecked()) {
				switchBox.setChecked(true);
			} else {
				manager.sendLight(light, true, true);
			}
			// A manual change no longer matches any preset, so no tile stays marked.
			item1.setChecked(false);
			item2.setChecked(false);
			item3.setChecked(false);
		}
	};

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Sends once more when the drag ends, whatever was sent during it.
			manager.sendLight(light, true, true);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Values below Constant.BRIGHT_MIN are raised to it, so the stored brightness never
			// falls under that floor, even with the bar at 0.
			progress = Math.max(progress, Constant.BRIGHT_MIN);
			brightView.setText(String.valueOf(BrightUtil.convert100(progress)));
			light.setBright(progress);

			preview.setAlpha(progress);
			// Only the user's drag turns the light on, not a restored bar position.
			if (!switchBox.isChecked() && fromUser) {
				switchBox.setChecked(true);
			} else {
				if (fromUser) {
					manager.sendLight(light, true, true);
				}
			}
			item1.setChecked(false);
			item2.setChecked(false);
			item3.setChecked(false);
		}
	};

	/**
	 * Slot 0 to 2 chosen in blink mode; onPrepareDialog and the OK handler read it.
	 */
	private int saveSceneIndex = 0;
	private DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			SharedPreferences.Editor editor = getApplicationContext()
					.getSharedPreferences("itemName", MODE_PRIVATE).edit();
			// Surrounding spaces are removed, and an empty result is still stored as the name.
			String shortName = nameEdit.getText().toString().trim();
			light.setName(shortName);
			// The slot keeps a copy, so later changes on the controls do not change it.
			Light saved = new Light().initCTLight(light.getCtW(), light.getCtWW());
			saved.setBright(light.getBright());
			saved.setColor(light.getColor());
			saved.setName(shortName);
			// Each case updates the tile, the caption, the preferences key, the manager's copy and
			// the local list, so all five agree for that slot.
			switch (saveSceneIndex) {
			case 0:
				item1.setColor(light.getBright(), light.getColor());
				itemName1.setText(shortName);
				editor.putString("itemName1", shortName);
				// commit writes synchronously, so the name is stored before the manager is
				// updated.
				editor.commit();
				manager.saveCTLight(saved, 0);
				lights.set(0, saved);
				break;
			case 1:
				item2.setColor(light.getBright(), light.getColor());
				itemName2.setText(shortName);
				editor.putString("itemName2", shortName);
				editor.commit();
				manager.saveCTLight(saved, 1);
				lights.set(1, saved);
				break;
			case 2:
				item3.setColor(light.getBright(), light.getColor());
				itemName3.setText(shortName);
				editor.putString("itemName3", shortName);
				editor.commit();
				manager.saveCTLight(saved, 2);
				lights.set(2, saved);
				break;
			default:
				break;
			}
			// Leaves blink mode and clears every tile's mark, whichever slot was saved.
			stopBlink();
		}
	};

	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancel saves nothing but still leaves blink mode.
			stopBlink();
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter admits only this action, so the check is a guard; a broadcast of
			// Constant.ACTION_CLOSE closes this screen.
			if (Constant.ACTION_CLOSE.equals(action)) {
				finish();
			}
		}
	};

	private Handler loopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			blink();
			// Reposting itself every 1000 ms keeps the loop alive until removeMessages(0) cancels
			// the pending message.
			sendEmptyMessageDelayed(0, 1000);
		}
	};

	private void startBlink() {
		// Clearing first keeps only one message queued, since two interleaved loops would toggle
		// each tile twice per second. It also unchecks all tiles, so they start in step.
		stopBlink();
		isBlink = true;
		loopHandler.sendEmptyMessage(0);
	}

	private void stopBlink() {
		isBlink = false;
		loopHandler.removeMessages(0);
		item1.setChecked(false);
		item2.setChecked(false);
		item3.setChecked(false);
	}

	private void blink() {
		// Because every loop starts with all three tiles unchecked, they flash together between
		// the checked and unchecked images.
		item1.setChecked(!item1.isCheck());
		item2.setChecked(!item2.isCheck());
		item3.setChecked(!item3.isCheck());
	}
}

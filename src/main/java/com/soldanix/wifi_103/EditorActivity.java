/*
 * Lets the user tune a light's red, green, blue and brightness, and pushes each change to the
 * device through the shared Manager. onResume takes the light from getTempLight and posts to
 * initLightHandler. That handler sets isSendLocked, moves the bar and the three plates to the
 * light's values, and clears the lock 500 ms later through sendLockHandler. The callbacks fired in
 * the meantime update the light and preview but send nothing. After that, each change either turns
 * the switch on, whose listener sends, or sends directly. onPause hands the light back with
 * setTempLight.
 */
package com.soldanix.wifi_103;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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

import com.soldanix.bean.Light;
import com.soldanix.dataCenter.Manager;
import com.soldanix.util.BrightUtil;
import com.soldanix.util.Constant;
import com.soldanix.view.CircleColorView;
import com.soldanix.view.ColorPlate;
import com.soldanix.view.RectColorPlate;

/**
 * @des 调色
 */
public class EditorActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

	private Manager manager;
	/**
	 * While true, the change listeners still update the light and the views but skip
	 * manager.sendLight. This keeps values restored in code from being echoed back to the device.
	 */
	private boolean isSendLocked = false;
	private static final int DIALOG_EDIT = 0;

	private CircleColorView preview;

	private RectColorPlate rPlate, gPlate, bPlate;

	private EditText rEdit, gEdit, bEdit;

	private View dialogView;

	/**
	 * Last channel values reported by the plates. The preview and the light's colour are rebuilt
	 * from all three on every change, and edit() prefills the dialog from them.
	 */
	private int red, green, blue;

	private TextView rView, gView, bView;

	private Light light;

	private Handler initLightHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The lock is raised before any widget is moved, so the callbacks triggered by the
			// setters below do not send.
			isSendLocked = true;
			if (light == null)
				return;
			// SeekBar.setProgress fires onProgressChanged when the value changes, which writes the
			// brightness back into the light and the label.
			brightBar.setProgress(light.getBright());
			int color = light.getColor();
			rPlate.setColorProcess(Color.red(color));
			gPlate.setColorProcess(Color.green(color));
			bPlate.setColorProcess(Color.blue(color));
			// The lock is released 500 ms later on the same main-thread queue, after the restore
			// callbacks above have run.
			sendLockHandler.sendEmptyMessageDelayed(0, 500);
		}

	};

	private Handler sendLockHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isSendLocked = false;
		}

	};

	private TextView brightValue;
	private SeekBar brightBar;
	private CheckBox switchBox;

	/**
	 * Stores the channel, redraws the preview at the light's current brightness, and rebuilds the
	 * light's colour. If the switch is off, setChecked(true) triggers onCheckedChanged, which does
	 * the sending. Otherwise the light is sent here, unless the lock is held.
	 */
	private ColorPlate.OnColorChangedListener rChangedListener = new ColorPlate.OnColorChangedListener() {

		@Override
		public void colorChanged(View view, int value) {
			red = value;
			preview.setColor(light.getBright(), red, green, blue);
			light.setColor(Color.rgb(red, green, blue));
			rView.setText(String.valueOf(red));
			if (!switchBox.isChecked())
				switchBox.setChecked(true);
			else if (!isSendLocked)
				manager.sendLight(light, true, true);
		}
	};

	/**
	 * Same flow as the red listener, for the green channel.
	 */
	private ColorPlate.OnColorChangedListener gChangedListener = new ColorPlate.OnColorChangedListener() {

		@Override
		public void colorChanged(View view, int value) {
			green = value;
			preview.setColor(light.getBright(), red, green, blue);
			light.setColor(Color.rgb(red, green, blue));
			gView.setText(String.valueOf(green));
			if (!switchBox.isChecked())
				switchBox.setChecked(true);
			else if (!isSendLocked)
				manager.sendLight(light, true, true);
		}
	};

	/**
	 * Same flow as the red listener, for the blue channel.
	 */
	private ColorPlate.OnColorChangedListener bChangedListener = new ColorPlate.OnColorChangedListener() {

		@Override
		public void colorChanged(View view, int value) {
			blue = value;
			preview.setColor(light.getBright(), red, green, blue);
			light.setColor(Color.rgb(red, green, blue));
			bView.setText(String.valueOf(blue));
			if (!switchBox.isChecked())
				switchBox.setChecked(true);
			else if (!isSendLocked)
				manager.sendLight(light, true, true);

		}
	};

	/**
	 * Empty or non-numeric text reads as 0. Numeric input is clamped to 0..255 before the plates
	 * are moved.
	 */
	private DialogInterface.OnClickListener editOKListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			red = readColorValue(rEdit);

			// For example, 300 becomes 255, -4 becomes 0 and 128 is kept.
			red = checkColorValue(red);

			green = readColorValue(gEdit);
			green = checkColorValue(green);

			blue = readColorValue(bEdit);
			blue = checkColorValue(blue);

			rPlate.setColorProcess(red);
			gPlate.setColorProcess(green);
			bPlate.setColorProcess(blue);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);
		// Manager is a shared instance tied to the application. The temp light, the open state and
		// the send calls all go through it.
		manager = Manager.instance(getApplication());
		brightValue = this.findViewById(R.id.editor_barText);
		brightBar = this.findViewById(R.id.editor_bar);
		brightBar.setOnSeekBarChangeListener(this);
		switchBox = this.findViewById(R.id.editor_switch);
		switchBox.setOnCheckedChangeListener(this);

		preview = this.findViewById(R.id.editor_preview);
		preview.setForeground(R.drawable.current);

		this.findViewById(R.id.editor_reset).setOnClickListener(this);

		rPlate = this.findViewById(R.id.editor_rPlate);
		rPlate.setPlateBackground(Color.RED);
		rPlate.setOnColorChangedListener(rChangedListener);
		gPlate = this.findViewById(R.id.editor_gPlate);
		gPlate.setPlateBackground(Color.GREEN);
		gPlate.setOnColorChangedListener(gChangedListener);
		bPlate = this.findViewById(R.id.editor_bPlate);
		bPlate.setPlateBackground(Color.BLUE);
		bPlate.setOnColorChangedListener(bChangedListener);

		rView = this.findViewById(R.id.editor_rgb_r);
		gView = this.findViewById(R.id.editor_rgb_g);
		bView = this.findViewById(R.id.editor_rgb_b);

		this.findViewById(R.id.editor_save).setOnClickListener(this);
		this.findViewById(R.id.editor_edit).setOnClickListener(this);
		// The dialog view is inflated once and reused. Because showDialog caches the dialog per
		// id, edit() refreshes the text fields before every show.
		dialogView = getLayoutInflater().inflate(R.layout.dialog_editor, null);
		rEdit = dialogView.findViewById(R.id.editor_rEdit);
		gEdit = dialogView.findViewById(R.id.editor_gEdit);
		bEdit = dialogView.findViewById(R.id.editor_bEdit);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the light edited here so other screens can read it after this one is paused.
		manager.setTempLight(light);
		// Resyncing the switch fires onCheckedChanged if the state differs, which sends the light
		// when the lock is not held.
		switchBox.setChecked(manager.isOpen());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so edits made elsewhere in the meantime are picked up before
		// the widgets are restored.
		light = manager.getTempLight();
		initLightHandler.sendEmptyMessage(0);
		manager.setFromEdit(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editor_reset:
			reset();
			break;
		case R.id.editor_save:
			save();
			break;
		case R.id.editor_edit:
			edit();
			break;
		}
	}

	// 保存
	private void save() {
		manager.goSaveLight(this, light);
	}

	// 重置
	private void reset() {
		// Resets to full white at full brightness. Each setter goes through the usual listeners,
		// so the change is sent unless the lock is held.
		rPlate.setColorProcess(255);
		gPlate.setColorProcess(255);
		bPlate.setColorProcess(255);
		brightBar.setProgress(255);
	}

	// 编辑
	private void edit() {
		rEdit.setText(String.valueOf(red));
		gEdit.setText(String.valueOf(green));
		bEdit.setText(String.valueOf(blue));
		// Uses the deprecated showDialog API. onCreateDialog builds the dialog for DIALOG_EDIT on
		// the first call only.
		showDialog(DIALOG_EDIT);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case DIALOG_EDIT:
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setView(dialogView)
					.setPositiveButton(R.string.ok, editOKListener)
					.setNegativeButton(R.string.cancel, null);
			return builder.create();
		}

		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Brightness never goes below Constant.BRIGHT_MIN. The label shows the value converted by
		// BrightUtil.convert100 and is updated even when no light is loaded.
		progress = Math.max(progress, Constant.BRIGHT_MIN);
		brightValue.setText(String.valueOf(BrightUtil.convert100(progress)));
		if (light == null)
			return;
		light.setBright(progress);
		// The preview's alpha tracks the raw brightness value, not the converted label value.
		preview.setAlpha(progress);
		if (!switchBox.isChecked())
			switchBox.setChecked(true);
		else if (!isSendLocked)
			manager.sendLight(light, true, true);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Runs both for user taps and for setChecked calls made in code, and sends the checked
		// state together with the current light.
		if (!isSendLocked)
			manager.sendLight(light, isChecked, true);
	}

	private int readColorValue(EditText edit) {
		try {
			// Integer.valueOf on the trimmed text. Numbers outside the int range also throw and
			// therefore read as 0.
			return Integer.valueOf(edit.getText().toString().trim());
		} catch (NumberFormatException e) {
			// An empty or non-numeric field reads as 0.
			return 0;
		}
	}

	/**
	 * Clamps to the 0..255 range of one colour channel.
	 */
	private int checkColorValue(int value) {
		if (value < 0)
			return 0;

		if (value > 255)
			return 255;
		return value;
	}

}
